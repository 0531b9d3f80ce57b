/*
 * Gives typed access to the five aspect-ratio choice views of one controls layout. It can inflate
 * that layout itself or bind an existing root. Both paths end in bind, which finds each view by ID
 * and either builds the binding or throws, naming the first missing ID.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class AspectRatioControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aspect1to1Button;

  @NonNull
  public final TextView aspect3to4Button;

  @NonNull
  public final TextView aspect4to3Button;

  @NonNull
  public final TextView aspectFitButton;

  @NonNull
  public final TextView aspectOriginalButton;

  private AspectRatioControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aspect1to1Button, @NonNull TextView aspect3to4Button,
      @NonNull TextView aspect4to3Button, @NonNull TextView aspectFitButton,
      @NonNull TextView aspectOriginalButton) {
    this.rootView = rootView;
    this.aspect1to1Button = aspect1to1Button;
    this.aspect3to4Button = aspect3to4Button;
    this.aspect4to3Button = aspect4to3Button;
    this.aspectFitButton = aspectFitButton;
    this.aspectOriginalButton = aspectOriginalButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout params are not resolved against any container
   * and nothing is attached.
   */
  @NonNull
  public static AspectRatioControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AspectRatioControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping the attach flag false lets the inflater build layout params for
    // parent without adding the view. Adding it by hand afterwards keeps one code path for both
    // cases. A true attachToParent with a null parent makes parent.addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_aspect_ratio_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order 1:1, 3:4, 4:3, fit, original. The break leaves id set to the first of
   * these that is absent, so only that one is reported even if several are missing.
   */
  @NonNull
  public static AspectRatioControlsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btnAspect1to1;
      TextView aspect1to1Button = ViewBindings.findChildViewById(rootView, id);
      if (aspect1to1Button == null) {
        break missingId;
      }

      id = R.id.btnAspect3to4;
      TextView aspect3to4Button = ViewBindings.findChildViewById(rootView, id);
      if (aspect3to4Button == null) {
        break missingId;
      }

      id = R.id.btnAspect4to3;
      TextView aspect4to3Button = ViewBindings.findChildViewById(rootView, id);
      if (aspect4to3Button == null) {
        break missingId;
      }

      id = R.id.btnAspectFit;
      TextView aspectFitButton = ViewBindings.findChildViewById(rootView, id);
      if (aspectFitButton == null) {
        break missingId;
      }

      id = R.id.btnAspectOriginal;
      TextView aspectOriginalButton = ViewBindings.findChildViewById(rootView, id);
      if (aspectOriginalButton == null) {
        break missingId;
      }

      return new AspectRatioControlsBinding((ConstraintLayout) rootView, aspect1to1Button,
          aspect3to4Button, aspect4to3Button, aspectFitButton, aspectOriginalButton);
    }
    // Turns the missing integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
