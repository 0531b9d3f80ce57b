/*
 * Binds a motion layout with start and end handle images. bind looks up the end image before the
 * start image, so when both are missing the error names the end id. The root is cast to
 * AttachedMotionLayout and stored twice, as root and as motionLayout, so both fields refer to one
 * object.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.AttachedMotionLayout;

public final class MotionHandlesBinding implements ViewBinding {
  @NonNull
  private final AttachedMotionLayout rootView;

  @NonNull
  public final ImageView endImage;

  @NonNull
  public final ImageView startImage;

  @NonNull
  public final AttachedMotionLayout motionLayout;

  private MotionHandlesBinding(@NonNull AttachedMotionLayout rootView, @NonNull ImageView endImage,
      @NonNull ImageView startImage, @NonNull AttachedMotionLayout motionLayout) {
    this.rootView = rootView;
    this.endImage = endImage;
    this.startImage = startImage;
    this.motionLayout = motionLayout;
  }

  @Override
  @NonNull
  public AttachedMotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MotionHandlesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.ivEnd;
      ImageView endImage = ViewBindings.findChildViewById(rootView, id);
      if (endImage == null) {
        break missingId;
      }

      id = R.id.ivStart;
      ImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      // Same object as the root; this cast throws ClassCastException only after both images were
      // found.
      AttachedMotionLayout motionLayout = (AttachedMotionLayout) rootView;

      return new MotionHandlesBinding((AttachedMotionLayout) rootView, endImage, startImage,
          motionLayout);
    }
    // id holds the first failing lookup, with ivEnd checked before ivStart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
