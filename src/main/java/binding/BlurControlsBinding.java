/*
 * Binds the blur controls layout: a reset button, a size seek bar and a text view for the size.
 * Callers either inflate through this class or hand an existing root to bind. Either way each view
 * is looked up once and held in a final field.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class BlurControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final SeekBar blurSizeSeekBar;

  @NonNull
  public final TextView blurSizeText;

  private BlurControlsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView resetButton,
      @NonNull SeekBar blurSizeSeekBar, @NonNull TextView blurSizeText) {
    this.rootView = rootView;
    this.resetButton = resetButton;
    this.blurSizeSeekBar = blurSizeSeekBar;
    this.blurSizeText = blurSizeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlurControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to supply layout params during inflation. The root is then added by
   * hand when attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static BlurControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_blur_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the reset button, then the seek bar, then the label; the first null stops the block
   * with id still set to that view's ID.
   */
  @NonNull
  public static BlurControlsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btnReset;
      TextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.spinnerBlurSize;
      SeekBar blurSizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (blurSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.tvBlurSize;
      TextView blurSizeText = ViewBindings.findChildViewById(rootView, id);
      if (blurSizeText == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root throws ClassCastException
      // here instead of the missing-view error.
      return new BlurControlsBinding((ConstraintLayout) rootView, resetButton, blurSizeSeekBar,
          blurSizeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
