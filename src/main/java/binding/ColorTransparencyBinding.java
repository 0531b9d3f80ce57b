/*
 * Gives typed access to the color grid, transparency icon, seek bar, controls container and label
 * of the view_color_with_transparency layout, all under one ConstraintLayout root. Both inflate
 * methods build the view tree and pass it to bind. bind looks up each child by id in a fixed
 * order. It either returns a binding with every field set or throws before any instance exists, so
 * callers never get a partly filled binding.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.ColorGridView;

public final class ColorTransparencyBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to ConstraintLayout, and is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorGridView colorGrid;

  @NonNull
  public final ImageView transparencyIcon;

  @NonNull
  public final SeekBar transparencySeekBar;

  @NonNull
  public final ConstraintLayout transparencyControlsLayout;

  @NonNull
  public final TextView transparencyText;

  /**
   * Private, so bind is the only way to get an instance, and every field it receives has already
   * passed its null check.
   */
  private ColorTransparencyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorGridView colorGrid, @NonNull ImageView transparencyIcon,
      @NonNull SeekBar transparencySeekBar, @NonNull ConstraintLayout transparencyControlsLayout,
      @NonNull TextView transparencyText) {
    this.rootView = rootView;
    this.colorGrid = colorGrid;
    this.transparencyIcon = transparencyIcon;
    this.transparencySeekBar = transparencySeekBar;
    this.transparencyControlsLayout = transparencyControlsLayout;
    this.transparencyText = transparencyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not resolved against any
   * container and the root stays detached.
   */
  @NonNull
  public static ColorTransparencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorTransparencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so parent can still supply layout params, then attaches by
    // hand. When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.view_color_with_transparency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorTransparencyBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // The lookups run from gridColorsView to tvTransparency. When several views are absent, only
    // the earliest one in that sequence is named in the exception.
    missingId: {
      id = R.id.gridColorsView;
      ColorGridView colorGrid = ViewBindings.findChildViewById(rootView, id);
      if (colorGrid == null) {
        break missingId;
      }

      id = R.id.icTransparency;
      ImageView transparencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (transparencyIcon == null) {
        break missingId;
      }

      id = R.id.spinnerTransparency;
      SeekBar transparencySeekBar = ViewBindings.findChildViewById(rootView, id);
      if (transparencySeekBar == null) {
        break missingId;
      }

      id = R.id.transparencyControls;
      ConstraintLayout transparencyControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (transparencyControlsLayout == null) {
        break missingId;
      }

      id = R.id.tvTransparency;
      TextView transparencyText = ViewBindings.findChildViewById(rootView, id);
      if (transparencyText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires the layout's root element to
      // be a ConstraintLayout, or a ClassCastException is thrown instead of the missing-view
      // error.
      return new ColorTransparencyBinding((ConstraintLayout) rootView, colorGrid, transparencyIcon,
          transparencySeekBar, transparencyControlsLayout, transparencyText);
    }
    // Turns the numeric id into its full resource name, so the message reads "Missing required
    // view with ID: " followed by a name ending in id/tvTransparency when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
