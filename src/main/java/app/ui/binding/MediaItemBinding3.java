/*
 * Binds seven required children of a ConstraintLayout root, mixing platform ImageView and TextView
 * with three custom view classes: SquareHeightImageView, MediaActionsView and MediaView. bind
 * resolves them by id in a fixed order. It either returns a fully populated binding or throws a
 * NullPointerException naming the first missing id. Callers supply an already inflated root, since
 * no inflate method is offered.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.MediaActionsView;
import io.meltelor.components.SquareHeightImageView;
import io.meltelor.ui.view.MediaView;

public final class MediaItemBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAction;

  /**
   * The custom classes here (btnAdd, mediaActions, vvMedia) are checked only by the implicit cast
   * at assignment in bind. A view of another class under the id throws ClassCastException, not the
   * missing-id NullPointerException.
   */
  @NonNull
  public final SquareHeightImageView btnAdd;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivMedia;

  @NonNull
  public final MediaActionsView mediaActions;

  @NonNull
  public final TextView tvBlankContentLabel;

  @NonNull
  public final MediaView vvMedia;

  private MediaItemBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAction,
      @NonNull SquareHeightImageView btnAdd, @NonNull ImageView ivInfo, @NonNull ImageView ivMedia,
      @NonNull MediaActionsView mediaActions, @NonNull TextView tvBlankContentLabel,
      @NonNull MediaView vvMedia) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnAdd = btnAdd;
    this.ivInfo = ivInfo;
    this.ivMedia = ivMedia;
    this.mediaActions = mediaActions;
    this.tvBlankContentLabel = tvBlankContentLabel;
    this.vvMedia = vvMedia;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding3 bind(@NonNull View rootView) {
    // Overwritten before every lookup so a break leaves the failed id behind. For example, with
    // btnAction, btnAdd and ivInfo found but ivMedia absent, the message names ivMedia.
    int id;
    missingId: {
      id = R.id.btnAction;
      ImageView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      SquareHeightImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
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

      id = R.id.mediaActions;
      MediaActionsView mediaActions = ViewBindings.findChildViewById(rootView, id);
      if (mediaActions == null) {
        break missingId;
      }

      id = R.id.tvBlankContentLabel;
      TextView tvBlankContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBlankContentLabel == null) {
        break missingId;
      }

      id = R.id.vvMedia;
      MediaView vvMedia = ViewBindings.findChildViewById(rootView, id);
      if (vvMedia == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null, and the root must itself be a
      // ConstraintLayout or this cast throws.
      return new MediaItemBinding3((ConstraintLayout) rootView, btnAction, btnAdd, ivInfo, ivMedia,
          mediaActions, tvBlankContentLabel, vvMedia);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, so a missing vvMedia
    // produces a message ending in id/vvMedia.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
