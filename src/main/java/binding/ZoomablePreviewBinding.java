/*
 * Gives typed access to a close control and a ZoomableImageView under one ConstraintLayout root.
 * bind takes an inflated root and looks up the close control first, then the image, returning a
 * binding only when both exist.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import io.meltelor.create.ui.view.ZoomableImageView;

public final class ZoomablePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so the view under btnClose may be a TextView or a subclass such as a
   * Button.
   */
  @NonNull
  public final TextView closeButton;

  /**
   * The view under ivPreview must be a ZoomableImageView or a subclass of it, or the lookup's
   * assignment throws ClassCastException.
   */
  @NonNull
  public final ZoomableImageView previewImage;

  private ZoomablePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView closeButton,
      @NonNull ZoomableImageView previewImage) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomablePreviewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // When both ids are absent, btnClose is reported because it is checked first.
    missingId: {
      id = R.id.btnClose;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ZoomableImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to pass.
      return new ZoomablePreviewBinding((ConstraintLayout) rootView, closeButton, previewImage);
    }
    // The message ends with the resource name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
