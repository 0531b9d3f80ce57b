/*
 * Binds a media grid item whose VConstraintLayout root holds an ImageModificationView, four
 * ImageViews and a RelativeLayout. The bind method first casts the root, which also serves as the
 * container field. It then looks up the six children in declaration order. A complete binding is
 * returned only if all six are found; otherwise the method throws with the resource name of the
 * first missing id. getRoot and container return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.VConstraintLayout;
import io.meltelor.image.ui.view.modification.ImageModificationView;

public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final VConstraintLayout rootView;

  /**
   * The same object as the root view, assigned in bind by casting rootView.
   */
  @NonNull
  public final VConstraintLayout container;

  /**
   * Stored with its own type, so callers can use ImageModificationView members without casting.
   */
  @NonNull
  public final ImageModificationView cvMedia;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivMedia;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final ImageView ivSelection;

  @NonNull
  public final RelativeLayout rlSelection;

  private MediaItemBinding(@NonNull VConstraintLayout rootView,
      @NonNull VConstraintLayout container, @NonNull ImageModificationView cvMedia,
      @NonNull ImageView ivInfo, @NonNull ImageView ivMedia, @NonNull ImageView ivPin,
      @NonNull ImageView ivSelection, @NonNull RelativeLayout rlSelection) {
    this.rootView = rootView;
    this.container = container;
    this.cvMedia = cvMedia;
    this.ivInfo = ivInfo;
    this.ivMedia = ivMedia;
    this.ivPin = ivPin;
    this.ivSelection = ivSelection;
    this.rlSelection = rlSelection;
  }

  @Override
  @NonNull
  public VConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // Set to each id just before it is looked up, so the error path reports the right one.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a VConstraintLayout throws
      // ClassCastException even when all children exist.
      VConstraintLayout container = (VConstraintLayout) rootView;

      id = R.id.cvMedia;
      // The result type is inferred from the assignment, so a view with this id that is not an
      // ImageModificationView throws ClassCastException rather than being treated as missing.
      ImageModificationView cvMedia = ViewBindings.findChildViewById(rootView, id);
      if (cvMedia == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivMedia;
      ImageView ivMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia == null) {
        break missingId;
      }

      id = R.id.ivPin;
      ImageView ivPin = ViewBindings.findChildViewById(rootView, id);
      if (ivPin == null) {
        break missingId;
      }

      id = R.id.ivSelection;
      ImageView ivSelection = ViewBindings.findChildViewById(rootView, id);
      if (ivSelection == null) {
        break missingId;
      }

      id = R.id.rlSelection;
      RelativeLayout rlSelection = ViewBindings.findChildViewById(rootView, id);
      if (rlSelection == null) {
        // rlSelection is the last lookup, so reaching the return means every field has a non-null
        // value.
        break missingId;
      }

      return new MediaItemBinding((VConstraintLayout) rootView, container, cvMedia, ivInfo, ivMedia,
          ivPin, ivSelection, rlSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if cvMedia and ivInfo are found but ivMedia is not, id is R.id.ivMedia and its
    // resource name goes into the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
