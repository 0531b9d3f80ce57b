/*
 * Binds the board list screen: the add-board image button, the list of boards and two text labels.
 * The labels are presumably shown or hidden by callers depending on whether any boards exist. bind
 * searches the supplied root for each child in a fixed order and stops at the first one it cannot
 * find. If all four are present, it wraps them with the root, cast to ConstraintLayout, in an
 * immutable holder whose getRoot returns that root.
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

@SuppressWarnings("unused")
public final class BoardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addBoardButton;

  @NonNull
  public final RecyclerView boardsList;

  @NonNull
  public final TextView noBoardsLabel;

  @NonNull
  public final TextView recentBoardsLabel;

  private BoardListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addBoardButton, @NonNull RecyclerView boardsList,
      @NonNull TextView noBoardsLabel, @NonNull TextView recentBoardsLabel) {
    this.rootView = rootView;
    this.addBoardButton = addBoardButton;
    this.boardsList = boardsList;
    this.noBoardsLabel = noBoardsLabel;
    this.recentBoardsLabel = recentBoardsLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardListBinding bind(@NonNull View rootView) {
    // Each lookup first assigns its id here, so on failure this variable names exactly the child
    // that stopped the sequence. If several children are absent, only the first in lookup order is
    // reported.
    int id;
    missingId: {
      id = R.id.btnActionAddBoard;
      ImageView addBoardButton = ViewBindings.findChildViewById(rootView, id);
      if (addBoardButton == null) {
        break missingId;
      }

      id = R.id.rvBoards;
      RecyclerView boardsList = ViewBindings.findChildViewById(rootView, id);
      if (boardsList == null) {
        break missingId;
      }

      id = R.id.tvNoBoardsLabel;
      TextView noBoardsLabel = ViewBindings.findChildViewById(rootView, id);
      if (noBoardsLabel == null) {
        break missingId;
      }

      id = R.id.tvRecentBoardsLabel;
      TextView recentBoardsLabel = ViewBindings.findChildViewById(rootView, id);
      if (recentBoardsLabel == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what lets all four fields be
      // declared NonNull.
      return new BoardListBinding((ConstraintLayout) rootView, addBoardButton, boardsList,
          noBoardsLabel, recentBoardsLabel);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/rvBoards, so
    // the exception text is readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
