/*
 * Gives typed access to a lock icon, preview image, audio name and title inside a ConstraintLayout
 * root, and also exposes that root as containerLayout. bind looks up the four children by id and
 * takes the container directly from the root, so only the four child ids can cause the
 * missing-view exception.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class LockedPreviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView lockedIcon;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView audioNameText;

  @NonNull
  public final TextView titleText;

  /**
   * The same object as rootView, so getRoot and this field return one view.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  private LockedPreviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView lockedIcon, @NonNull ImageView previewImage,
      @NonNull TextView audioNameText, @NonNull TextView titleText,
      @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.lockedIcon = lockedIcon;
    this.previewImage = previewImage;
    this.audioNameText = audioNameText;
    this.titleText = titleText;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockedPreviewItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // Order is ivLocked, ivPreview, tvAudioName, tvTitle. The first absent one is the one
    // reported.
    missingId: {
      id = R.id.ivLocked;
      ImageView lockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.tvAudioName;
      TextView audioNameText = ViewBindings.findChildViewById(rootView, id);
      if (audioNameText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Taken from the root directly rather than searched for, because findChildViewById looks
      // only below the root. No null check is needed, and this step cannot trigger the
      // missing-view exception.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // Both this cast and the one above require the root to be a ConstraintLayout.
      return new LockedPreviewItemBinding((ConstraintLayout) rootView, lockedIcon, previewImage,
          audioNameText, titleText, containerLayout);
    }
    // The message ends with the resource name of the failed child id, for example one ending in
    // id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
