/*
 * Gives typed access to a layout with cancel, close and crop controls, a SurfaceView, a header, a
 * blocking progress container and a FramesTimelineView under one ConstraintLayout root. There is
 * no inflate helper here: the caller inflates the layout and hands the root to bind. bind returns
 * a binding only when all seven children are found.
 */
package binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.FramesTimelineView;

public final class CropTimelineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView cropButton;

  /**
   * bind only looks this view up and stores it. Any surface holder callbacks or rendering setup
   * must be done by the caller.
   */
  @NonNull
  public final SurfaceView glSurfaceView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ConstraintLayout blockingProgressLayout;

  @NonNull
  public final FramesTimelineView viewFramesTimeline;

  private CropTimelineBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelButton,
      @NonNull ImageView closeButton, @NonNull TextView cropButton,
      @NonNull SurfaceView glSurfaceView, @NonNull TextView headerText,
      @NonNull ConstraintLayout blockingProgressLayout,
      @NonNull FramesTimelineView viewFramesTimeline) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.cropButton = cropButton;
    this.glSurfaceView = glSurfaceView;
    this.headerText = headerText;
    this.blockingProgressLayout = blockingProgressLayout;
    this.viewFramesTimeline = viewFramesTimeline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches the root's descendants but not the root itself. If a view under one of
   * these ids has the wrong class, the assignment throws ClassCastException rather than reporting
   * the view as missing.
   */
  @NonNull
  public static CropTimelineBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // btnCancel is checked first and viewFramesTimeline last. When several are absent, the
    // exception names the earliest one in this sequence.
    missingId: {
      id = R.id.btnCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnCrop;
      TextView cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.glsurfaceview;
      SurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      ConstraintLayout blockingProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockingProgressLayout == null) {
        break missingId;
      }

      id = R.id.viewFramesTimeline;
      FramesTimelineView viewFramesTimeline = ViewBindings.findChildViewById(rootView, id);
      if (viewFramesTimeline == null) {
        break missingId;
      }

      // All seven lookups have succeeded by this point. The root itself must be a ConstraintLayout
      // for this cast to pass.
      return new CropTimelineBinding((ConstraintLayout) rootView, cancelButton, closeButton,
          cropButton, glSurfaceView, headerText, blockingProgressLayout, viewFramesTimeline);
    }
    // Resolves the stored id to a name such as one ending in id/btnCrop, so the message identifies
    // the view without the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
