/*
 * Wraps one inflated view_adjustments_modification hierarchy and exposes sixteen of its parts as
 * public final fields, set once in the private constructor and never changed afterwards. Callers
 * get an instance in one of two ways: inflate builds the hierarchy and passes it to bind, or bind
 * is called directly on a view that already exists. bind resolves every required id in a fixed
 * order and builds nested RotateControlsBinding and ScaleControlsBinding objects for two
 * sub-trees. It stops at the first absent view with an exception, so a partly filled binding is
 * never returned.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.media.R;

/**
 * ViewBinding implementation for R.layout.view_adjustments_modification
 *
 */
public final class AdjustmentsModificationBinding implements ViewBinding {
  /**
   * Same object as container, because bind passes rootView for both; it is kept private and
   * reached through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Found by the btnAspectRatioMode id. The other button fields map to btnCancel, btnDone,
   * btnRotateMode and btnScaleMode in the same way.
   */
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

  @NonNull
  public final Barrier controlsBarrier;

  @NonNull
  public final ImageView aspectRatioIcon;

  @NonNull
  public final ImageView rotateIcon;

  @NonNull
  public final ImageView scaleIcon;

  /**
   * Not a child lookup: bind casts rootView itself into this field, so it is the same instance
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView cropText;

  @NonNull
  public final TextView rotateText;

  @NonNull
  public final TextView scaleText;

  /**
   * Found by the viewAspectRatio id and typed as a LinearLayout, so a view with that id of another
   * type fails on assignment in bind.
   */
  @NonNull
  public final LinearLayout aspectRatioControls;

  /**
   * Built by RotateControlsBinding.bind on the view with id viewRotateControls, so all of that
   * sub-tree's children are already resolved and checked by the time this binding exists.
   */
  @NonNull
  public final RotateControlsBinding rotateControls;

  /**
   * Built from the view with id viewScaleControls in the same way as rotateControls.
   */
  @NonNull
  public final ScaleControlsBinding scaleControls;

  private AdjustmentsModificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aspectRatioButton, @NonNull LinearLayout cancelButton,
      @NonNull LinearLayout doneButton, @NonNull LinearLayout rotateModeButton,
      @NonNull LinearLayout scaleModeButton, @NonNull Barrier controlsBarrier,
      @NonNull ImageView aspectRatioIcon, @NonNull ImageView rotateIcon,
      @NonNull ImageView scaleIcon, @NonNull ConstraintLayout container,
      @NonNull TextView cropText, @NonNull TextView rotateText, @NonNull TextView scaleText,
      @NonNull LinearLayout aspectRatioControls, @NonNull RotateControlsBinding rotateControls,
      @NonNull ScaleControlsBinding scaleControls) {
    this.root = rootView;
    this.aspectRatioButton = aspectRatioButton;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.rotateModeButton = rotateModeButton;
    this.scaleModeButton = scaleModeButton;
    this.controlsBarrier = controlsBarrier;
    this.aspectRatioIcon = aspectRatioIcon;
    this.rotateIcon = rotateIcon;
    this.scaleIcon = scaleIcon;
    this.container = container;
    this.cropText = cropText;
    this.rotateText = rotateText;
    this.scaleText = scaleText;
    this.aspectRatioControls = aspectRatioControls;
    this.rotateControls = rotateControls;
    this.scaleControls = scaleControls;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The view is inflated with attach set to false, and is added to parent only afterwards when
   * attachToParent is true. parent is still passed to inflate so that the root's layout params
   * come from it, and the view is not added twice. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static AdjustmentsModificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_adjustments_modification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id before it searches, so a break out of the labeled block leaves id
   * holding exactly the view that was missing. The success path returns from inside the block, so
   * the code after it runs only on failure. For example, if btnDone is absent, the block breaks
   * with id equal to R.id.btnDone, and the message names that entry.
   */
  @NonNull
  public static AdjustmentsModificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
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

      // This cast does no lookup. If rootView is not a ConstraintLayout, it throws
      // ClassCastException instead of the missing-view exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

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
      LinearLayout aspectRatioControls = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioControls == null) {
        break missingId;
      }

      // The sub-tree is first fetched as a plain View, because it is wrapped by its own binding
      // instead of being stored directly.
      id = R.id.viewRotateControls;
      View viewRotateControls = ViewBindings.findChildViewById(rootView, id);
      if (viewRotateControls == null) {
        break missingId;
      }
      // The nested bind can throw its own NullPointerException for a missing child inside this
      // sub-tree. That exception passes straight out of this method, since nothing here catches
      // it.
      RotateControlsBinding rotateControls = RotateControlsBinding.bind(viewRotateControls);

      id = R.id.viewScaleControls;
      View viewScaleControls = ViewBindings.findChildViewById(rootView, id);
      if (viewScaleControls == null) {
        break missingId;
      }
      ScaleControlsBinding scaleControls = ScaleControlsBinding.bind(viewScaleControls);

      return new AdjustmentsModificationBinding((ConstraintLayout) rootView, aspectRatioButton,
          cancelButton, doneButton, rotateModeButton, scaleModeButton, controlsBarrier,
          aspectRatioIcon, rotateIcon, scaleIcon, container, cropText, rotateText, scaleText,
          aspectRatioControls, rotateControls, scaleControls);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
