/*
 * Binds a ConstraintLayout with four required children: two FrameLayout buttons, a text view and a
 * WheelView. It has only bind, which AdjustmentsModificationBinding calls on its
 * viewRotateControls view, so a failure here propagates out of that outer bind. Lookups run in a
 * fixed order, and the first absent id ends binding with a NullPointerException.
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

public final class RotateControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Found by the btnRotate90 id; rotateResetButton comes from btnRotateReset.
   */
  @NonNull
  public final FrameLayout rotate90Button;

  @NonNull
  public final FrameLayout rotateResetButton;

  @NonNull
  public final TextView angleText;

  @NonNull
  public final WheelView rotateWheel;

  private RotateControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout rotate90Button, @NonNull FrameLayout rotateResetButton,
      @NonNull TextView angleText, @NonNull WheelView rotateWheel) {
    this.root = rootView;
    this.rotate90Button = rotate90Button;
    this.rotateResetButton = rotateResetButton;
    this.angleText = angleText;
    this.rotateWheel = rotateWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RotateControlsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Because id is set before each search, the message after the block names the view that was
    // missing; for example, R.id.tvRotateAngle when only the two buttons exist.
    missingId: {
      id = R.id.btnRotate90;
      FrameLayout rotate90Button = ViewBindings.findChildViewById(rootView, id);
      if (rotate90Button == null) {
        break missingId;
      }

      id = R.id.btnRotateReset;
      FrameLayout rotateResetButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateResetButton == null) {
        break missingId;
      }

      id = R.id.tvRotateAngle;
      TextView angleText = ViewBindings.findChildViewById(rootView, id);
      if (angleText == null) {
        break missingId;
      }

      id = R.id.wheelRotate;
      WheelView rotateWheel = ViewBindings.findChildViewById(rootView, id);
      if (rotateWheel == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after all four children are found.
      return new RotateControlsBinding((ConstraintLayout) rootView, rotate90Button,
          rotateResetButton, angleText, rotateWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
