/*
 * Collects the eleven child views of an image editing screen, among them an ImageModificationView
 * and two WheelView controls, so callers can use them without repeated lookups. bind searches each
 * id in a fixed order, stops at the first that is absent and throws with that id's resource name.
 * Unlike the ConstraintLayout-rooted bindings, the root here is kept as a plain View. Any root
 * view type is therefore accepted and never cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.media.ui.view.WheelView;
import io.meltelor.image.ui.view.modification.ImageModificationView;

public final class ImageEditBinding implements ViewBinding {
  /**
   * Declared as View, so getRoot returns whatever view was passed to bind, with no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnFlipHorizontal;

  @NonNull
  public final TextView btnFlipVertical;

  /**
   * Both rotate buttons are typed FrameLayout, unlike the four TextView buttons, so text APIs are
   * not available on them.
   */
  @NonNull
  public final FrameLayout btnRotate90;

  @NonNull
  public final FrameLayout btnRotateReset;

  @NonNull
  public final ImageModificationView imageModificationView;

  @NonNull
  public final TextView tvRotateAngle;

  @NonNull
  public final TextView tvScale;

  @NonNull
  public final WheelView wheelRotate;

  @NonNull
  public final WheelView wheelScale;

  private ImageEditBinding(@NonNull View rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnDone, @NonNull TextView btnFlipHorizontal,
      @NonNull TextView btnFlipVertical, @NonNull FrameLayout btnRotate90,
      @NonNull FrameLayout btnRotateReset,
      @NonNull ImageModificationView imageModificationView, @NonNull TextView tvRotateAngle,
      @NonNull TextView tvScale, @NonNull WheelView wheelRotate, @NonNull WheelView wheelScale) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnFlipHorizontal = btnFlipHorizontal;
    this.btnFlipVertical = btnFlipVertical;
    this.btnRotate90 = btnRotate90;
    this.btnRotateReset = btnRotateReset;
    this.imageModificationView = imageModificationView;
    this.tvRotateAngle = tvRotateAngle;
    this.tvScale = tvScale;
    this.wheelRotate = wheelRotate;
    this.wheelScale = wheelScale;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageEditBinding bind(@NonNull View rootView) {
    // Updated before every lookup; on a break it still holds the absent view's id for the message.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnFlipHorizontal;
      TextView btnFlipHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (btnFlipHorizontal == null) {
        break missingId;
      }

      id = R.id.btnFlipVertical;
      TextView btnFlipVertical = ViewBindings.findChildViewById(rootView, id);
      if (btnFlipVertical == null) {
        break missingId;
      }

      id = R.id.btnRotate90;
      FrameLayout btnRotate90 = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate90 == null) {
        break missingId;
      }

      id = R.id.btnRotateReset;
      FrameLayout btnRotateReset = ViewBindings.findChildViewById(rootView, id);
      if (btnRotateReset == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so the type check happens at this assignment. A
      // view under this id that is not an ImageModificationView throws ClassCastException rather
      // than the missing-id error.
      id = R.id.imageModificationView;
      ImageModificationView imageModificationView = ViewBindings.findChildViewById(rootView, id);
      if (imageModificationView == null) {
        break missingId;
      }

      id = R.id.tvRotateAngle;
      TextView tvRotateAngle = ViewBindings.findChildViewById(rootView, id);
      if (tvRotateAngle == null) {
        break missingId;
      }

      id = R.id.tvScale;
      TextView tvScale = ViewBindings.findChildViewById(rootView, id);
      if (tvScale == null) {
        break missingId;
      }

      id = R.id.wheelRotate;
      WheelView wheelRotate = ViewBindings.findChildViewById(rootView, id);
      if (wheelRotate == null) {
        break missingId;
      }

      id = R.id.wheelScale;
      WheelView wheelScale = ViewBindings.findChildViewById(rootView, id);
      if (wheelScale == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. rootView is passed as is because the field
      // type is View.
      return new ImageEditBinding(rootView, btnCancel, btnDone, btnFlipHorizontal, btnFlipVertical, btnRotate90, btnRotateReset, imageModificationView, tvRotateAngle, tvScale, wheelRotate, wheelScale);
    }
    // getResourceName gives the "package:id/name" form, so a missing wheelScale produces a message
    // ending in id/wheelScale.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
