/*
 * Binds a dialog layout with a ConstraintLayout root: a header, close and info icons, a label
 * above a RecyclerView, and cancel and continue text views. Only bind is provided, so the caller
 * inflates the layout and passes in its root; bind resolves all seven children by id or throws on
 * the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class BoardsDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot already typed as ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView; findChildViewById casts generically, so a view with this id whose type
   * is unrelated raises ClassCastException in bind rather than yielding null.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ImageView btnInfo;

  @NonNull
  public final RecyclerView rvBoards;

  @NonNull
  public final TextView tvBoardsLabel;

  @NonNull
  public final TextView tvHeader;

  private BoardsDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull ImageView btnClose, @NonNull TextView btnContinue, @NonNull ImageView btnInfo,
      @NonNull RecyclerView rvBoards, @NonNull TextView tvBoardsLabel, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.btnInfo = btnInfo;
    this.rvBoards = rvBoards;
    this.tvBoardsLabel = tvBoardsLabel;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardsDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Lookups run in field order and the first missing view ends the block, so a failing bind
    // reports only one id even when several are absent.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.rvBoards;
      RecyclerView rvBoards = ViewBindings.findChildViewById(rootView, id);
      if (rvBoards == null) {
        break missingId;
      }

      id = R.id.tvBoardsLabel;
      TextView tvBoardsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBoardsLabel == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // Assumes the view handed to bind is this layout's ConstraintLayout top; binding a child
      // view or another layout's root throws ClassCastException here, after all ids have matched.
      return new BoardsDialogBinding((ConstraintLayout) rootView, btnCancel, btnClose, btnContinue,
          btnInfo, rvBoards, tvBoardsLabel, tvHeader);
    }
    // Only the last id assigned before the break is named here; any views later in the order are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
