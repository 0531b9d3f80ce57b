/*
 * Binds an already inflated view tree, whose root must be a ConstraintLayout, to twelve named
 * children such as btnPause, svPreview and tvTitle. There is no inflate here, so callers obtain
 * the root elsewhere and pass it to bind. bind resolves the children by id in a fixed order and
 * calls the private constructor only when every lookup succeeded; the first failing lookup ends
 * the call with a NullPointerException naming that id. Fields are final, so a binding keeps the
 * same view references for its lifetime.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.create.ui.view.SurfacePortraitView;

public final class PreviewPauseBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind means a root of another type fails with
   * ClassCastException only after all twelve lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout btnOpenMusic;

  @NonNull
  public final TextView btnOpenMusicHint;

  @NonNull
  public final TextView btnOpenMusicLabel;

  @NonNull
  public final ImageView btnPause;

  @NonNull
  public final ConstraintLayout btnSelectBoard;

  @NonNull
  public final TextView btnSelectBoardHint;

  @NonNull
  public final TextView btnSelectBoardLabel;

  /**
   * Despite its name, a different object from rootView, since a FrameLayout cannot also be the
   * ConstraintLayout root.
   */
  @NonNull
  public final FrameLayout rootPause;

  @NonNull
  public final SurfacePortraitView svPreview;

  @NonNull
  public final TextView tvSavedInGallery;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes all thirteen views in the same order bind looks them up, root first; private, so only
   * bind, with every argument checked, creates instances.
   */
  private PreviewPauseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ConstraintLayout btnOpenMusic, @NonNull TextView btnOpenMusicHint,
      @NonNull TextView btnOpenMusicLabel, @NonNull ImageView btnPause,
      @NonNull ConstraintLayout btnSelectBoard, @NonNull TextView btnSelectBoardHint,
      @NonNull TextView btnSelectBoardLabel, @NonNull FrameLayout rootPause,
      @NonNull SurfacePortraitView svPreview, @NonNull TextView tvSavedInGallery,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOpenMusic = btnOpenMusic;
    this.btnOpenMusicHint = btnOpenMusicHint;
    this.btnOpenMusicLabel = btnOpenMusicLabel;
    this.btnPause = btnPause;
    this.btnSelectBoard = btnSelectBoard;
    this.btnSelectBoardHint = btnSelectBoardHint;
    this.btnSelectBoardLabel = btnSelectBoardLabel;
    this.rootPause = rootPause;
    this.svPreview = svPreview;
    this.tvSavedInGallery = tvSavedInGallery;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Works on any view already inflated from a matching layout; nothing is attached or inflated
   * here.
   */
  @NonNull
  public static PreviewPauseBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // On a miss control leaves this block at the break and reaches the throw with id unchanged;
    // e.g. if the first eight are found and rootPause is not, the message names rootPause.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOpenMusic;
      ConstraintLayout btnOpenMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMusic == null) {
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

      id = R.id.btnPause;
      ImageView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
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

      id = R.id.rootPause;
      FrameLayout rootPause = ViewBindings.findChildViewById(rootView, id);
      if (rootPause == null) {
        break missingId;
      }

      id = R.id.svPreview;
      // A view with this id of another class fails this assignment with ClassCastException rather
      // than taking the break.
      SurfacePortraitView svPreview = ViewBindings.findChildViewById(rootView, id);
      if (svPreview == null) {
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

      return new PreviewPauseBinding((ConstraintLayout) rootView, btnClose, btnOpenMusic,
          btnOpenMusicHint, btnOpenMusicLabel, btnPause, btnSelectBoard, btnSelectBoardHint,
          btnSelectBoardLabel, rootPause, svPreview, tvSavedInGallery, tvTitle);
    }
    // getResourceName turns id into package:type/entry text; an id absent from these resources
    // would throw Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
