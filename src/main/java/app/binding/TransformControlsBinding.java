/*
 * Binds a ConstraintLayout control strip for transforms: aspect ratio, rotate and scale mode
 * buttons with icons and labels, cancel and done buttons, a layout Barrier, an aspect ratio row,
 * and two nested control panels. bind looks up each child by id in a fixed order and throws naming
 * the first missing one. For the two nested panels it finds the container view, then delegates to
 * that panel's own binding class. The panels are exposed as bindings rather than views, and
 * contentLayout is the same object as the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import binding2.RotateControlsBinding;
import binding2.ScaleControlsBinding;
import io.meltelor.image.R;

public final class TransformControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aspectRatioButton;

  @NonNull
  public final LinearLayout cancelButton;

  @NonNull
  public final LinearLayout doneButton;

  @NonNull
  public final LinearLayout rotateModeButton;

  @NonNull
  public final LinearLayout scaleModeButton;

  /**
   * A ConstraintLayout helper rather than a visible widget, yet bind requires it like any other
   * child, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier controlsBarrier;

  @NonNull
  public final ImageView aspectRatioIcon;

  @NonNull
  public final ImageView rotateIcon;

  @NonNull
  public final ImageView scaleIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView cropText;

  @NonNull
  public final TextView rotateText;

  @NonNull
  public final TextView scaleText;

  @NonNull
  public final LinearLayout aspectRatioRow;

  /**
   * Built by RotateControlsBinding.bind from the view found under viewRotateControls, not by a
   * direct id lookup.
   */
  @NonNull
  public final RotateControlsBinding rotateControls;

  @NonNull
  public final ScaleControlsBinding scaleControls;

  /**
   * Argument order in bind must match this list; several neighbours share LinearLayout, ImageView
   * or TextView types, so a swap would compile but bind the wrong view.
   */
  private TransformControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aspectRatioButton, @NonNull LinearLayout cancelButton,
      @NonNull LinearLayout doneButton, @NonNull LinearLayout rotateModeButton,
      @NonNull LinearLayout scaleModeButton, @NonNull Barrier controlsBarrier,
      @NonNull ImageView aspectRatioIcon, @NonNull ImageView rotateIcon,
      @NonNull ImageView scaleIcon, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView cropText, @NonNull TextView rotateText, @NonNull TextView scaleText,
      @NonNull LinearLayout aspectRatioRow, @NonNull RotateControlsBinding rotateControls,
      @NonNull ScaleControlsBinding scaleControls) {
    this.rootView = rootView;
    this.aspectRatioButton = aspectRatioButton;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.rotateModeButton = rotateModeButton;
    this.scaleModeButton = scaleModeButton;
    this.controlsBarrier = controlsBarrier;
    this.aspectRatioIcon = aspectRatioIcon;
    this.rotateIcon = rotateIcon;
    this.scaleIcon = scaleIcon;
    this.contentLayout = contentLayout;
    this.cropText = cropText;
    this.rotateText = rotateText;
    this.scaleText = scaleText;
    this.aspectRatioRow = aspectRatioRow;
    this.rotateControls = rotateControls;
    this.scaleControls = scaleControls;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransformControlsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to report its id.
    int id;
    // Any null lookup breaks out with id still set to the id just tried, which the error path
    // reports; success returns from inside the block.
    missingId: {
      id = R.id.btnAspectRatioMode;
      LinearLayout aspectRatioButton = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      LinearLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnDone;
      LinearLayout doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.btnRotateMode;
      LinearLayout rotateModeButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateModeButton == null) {
        break missingId;
      }

      id = R.id.btnScaleMode;
      LinearLayout scaleModeButton = ViewBindings.findChildViewById(rootView, id);
      if (scaleModeButton == null) {
        break missingId;
      }

      id = R.id.controls_barrier;
      Barrier controlsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (controlsBarrier == null) {
        break missingId;
      }

      id = R.id.image_view_state_aspect_ratio;
      ImageView aspectRatioIcon = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioIcon == null) {
        break missingId;
      }

      id = R.id.image_view_state_rotate;
      ImageView rotateIcon = ViewBindings.findChildViewById(rootView, id);
      if (rotateIcon == null) {
        break missingId;
      }

      id = R.id.image_view_state_scale;
      ImageView scaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (scaleIcon == null) {
        break missingId;
      }

      // The root is cast only after the first nine lookups succeed; a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.text_view_crop;
      TextView cropText = ViewBindings.findChildViewById(rootView, id);
      if (cropText == null) {
        break missingId;
      }

      id = R.id.text_view_rotate;
      TextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      id = R.id.text_view_scale;
      TextView scaleText = ViewBindings.findChildViewById(rootView, id);
      if (scaleText == null) {
        break missingId;
      }

      id = R.id.viewAspectRatio;
      LinearLayout aspectRatioRow = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioRow == null) {
        break missingId;
      }

      id = R.id.viewRotateControls;
      // Looked up as a plain View because only its nested binding is kept; the null check keeps a
      // missing container on the named-id path before it is handed on.
      View rotateControlsView = ViewBindings.findChildViewById(rootView, id);
      if (rotateControlsView == null) {
        break missingId;
      }
      // Nothing here catches exceptions, so any failure inside RotateControlsBinding.bind
      // propagates out of this method as is.
      RotateControlsBinding rotateControls = RotateControlsBinding.bind(rotateControlsView);

      id = R.id.viewScaleControls;
      View scaleControlsView = ViewBindings.findChildViewById(rootView, id);
      if (scaleControlsView == null) {
        break missingId;
      }
      // Same pattern as the rotate panel, and it runs only once the rotate panel has bound.
      ScaleControlsBinding scaleControls = ScaleControlsBinding.bind(scaleControlsView);

      return new TransformControlsBinding((ConstraintLayout) rootView, aspectRatioButton,
          cancelButton, doneButton, rotateModeButton, scaleModeButton, controlsBarrier,
          aspectRatioIcon, rotateIcon, scaleIcon, contentLayout, cropText, rotateText, scaleText,
          aspectRatioRow, rotateControls, scaleControls);
    }
    // Reached only through a break, so id names the single outer lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
