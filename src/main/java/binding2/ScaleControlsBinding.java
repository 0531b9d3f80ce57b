/*
 * Binds a ConstraintLayout and four required children: two FrameLayouts, a text view and a
 * WheelView. AdjustmentsModificationBinding builds it from its viewScaleControls view. Any missing
 * child here throws a NullPointerException naming its id, and that outer bind does not catch it.
 */
package binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.media.R;
import io.meltelor.media.ui.view.WheelView;

public final class ScaleControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Found by the btn1 id, while secondButton comes from btn2; both are searched before the text
   * view and the wheel.
   */
  @NonNull
  public final FrameLayout firstButton;

  @NonNull
  public final FrameLayout secondButton;

  @NonNull
  public final TextView scaleText;

  @NonNull
  public final WheelView scaleWheel;

  private ScaleControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout firstButton, @NonNull FrameLayout secondButton,
      @NonNull TextView scaleText, @NonNull WheelView scaleWheel) {
    this.root = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.scaleText = scaleText;
    this.scaleWheel = scaleWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScaleControlsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id holds the current lookup, so a break leaves it naming the absent view; for example,
    // R.id.wheelScale if only the wheel is missing.
    missingId: {
      id = R.id.btn1;
      FrameLayout firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.btn2;
      FrameLayout secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.tvScale;
      TextView scaleText = ViewBindings.findChildViewById(rootView, id);
      if (scaleText == null) {
        break missingId;
      }

      id = R.id.wheelScale;
      WheelView scaleWheel = ViewBindings.findChildViewById(rootView, id);
      if (scaleWheel == null) {
        break missingId;
      }

      // The cast of rootView runs after every lookup, so a root of the wrong type is reported only
      // once all children exist.
      return new ScaleControlsBinding((ConstraintLayout) rootView, firstButton, secondButton,
          scaleText, scaleWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
