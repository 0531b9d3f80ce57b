/*
 * Binds a ConstraintLayout root with ten fixed children: two ImageViews, six TextViews and two
 * nested ConstraintLayouts named as buttons. bind looks up each child by id in field order and
 * stops at the first absent one. Otherwise it passes all ten to the private constructor. There is
 * no inflate, so callers inflate the layout themselves and then call bind.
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

public final class SavedPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Typed as ConstraintLayout, not as a button class. A layout that gives this id a different view
   * class fails the generic cast during bind.
   */
  @NonNull
  public final ConstraintLayout btnOpenInstagram;

  @NonNull
  public final TextView btnOpenMusicHint;

  @NonNull
  public final TextView btnOpenMusicLabel;

  /**
   * btnSelectBoardHint and btnSelectBoardLabel are found by searching from rootView, not from this
   * container, so if another view earlier in the tree shares one of their ids, that view is bound
   * instead.
   */
  @NonNull
  public final ConstraintLayout btnSelectBoard;

  @NonNull
  public final TextView btnSelectBoardHint;

  @NonNull
  public final TextView btnSelectBoardLabel;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvSavedInGallery;

  @NonNull
  public final TextView tvTitle;

  private SavedPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ConstraintLayout btnOpenInstagram, @NonNull TextView btnOpenMusicHint,
      @NonNull TextView btnOpenMusicLabel, @NonNull ConstraintLayout btnSelectBoard,
      @NonNull TextView btnSelectBoardHint, @NonNull TextView btnSelectBoardLabel,
      @NonNull ImageView ivPreview, @NonNull TextView tvSavedInGallery, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOpenInstagram = btnOpenInstagram;
    this.btnOpenMusicHint = btnOpenMusicHint;
    this.btnOpenMusicLabel = btnOpenMusicLabel;
    this.btnSelectBoard = btnSelectBoard;
    this.btnSelectBoardHint = btnSelectBoardHint;
    this.btnSelectBoardLabel = btnSelectBoardLabel;
    this.ivPreview = ivPreview;
    this.tvSavedInGallery = tvSavedInGallery;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btnClose;
      // findChildViewById skips rootView itself and searches only its descendants, so btnClose
      // must lie inside the root, not be the root.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOpenInstagram;
      ConstraintLayout btnOpenInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenInstagram == null) {
        break missingId;
      }

      id = R.id.btnOpenMusicHint;
      TextView btnOpenMusicHint = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMusicHint == null) {
        break missingId;
      }

      id = R.id.btnOpenMusicLabel;
      TextView btnOpenMusicLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMusicLabel == null) {
        break missingId;
      }

      id = R.id.btnSelectBoard;
      ConstraintLayout btnSelectBoard = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectBoard == null) {
        break missingId;
      }

      id = R.id.btnSelectBoardHint;
      TextView btnSelectBoardHint = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectBoardHint == null) {
        break missingId;
      }

      id = R.id.btnSelectBoardLabel;
      TextView btnSelectBoardLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectBoardLabel == null) {
        break missingId;
      }

      // ivPreview is checked only after the seven button views. If it and tvTitle are both
      // missing, the message names ivPreview.
      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvSavedInGallery;
      TextView tvSavedInGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedInGallery == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast runs last, after all ten lookups, so a wrong root type surfaces as
      // ClassCastException only in a layout where every child exists.
      return new SavedPreviewBinding((ConstraintLayout) rootView, btnClose, btnOpenInstagram,
          btnOpenMusicHint, btnOpenMusicLabel, btnSelectBoard, btnSelectBoardHint,
          btnSelectBoardLabel, ivPreview, tvSavedInGallery, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
