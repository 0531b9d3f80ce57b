/*
 * Gives typed access to the children of an inflated layout whose root is a ConstraintLayout,
 * holding fourteen child views as public final fields. The static bind method is the only way to
 * build an instance. It resolves each child id in a fixed order and passes the views to the
 * private constructor only when every lookup succeeds. Otherwise it stops at the first missing
 * view and throws a NullPointerException that names that view's resource. A layout edit that drops
 * or renames one of these ids therefore fails the first time the layout is bound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class AccountsBoardsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view object passed to bind,
   * after a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addAccountIcon;

  @NonNull
  public final ImageView addBoardIcon;

  @NonNull
  public final LinearLayoutCompat archiveAction;

  @NonNull
  public final LinearLayoutCompat calendarAction;

  @NonNull
  public final LinearLayoutCompat guidesAction;

  @NonNull
  public final LinearLayoutCompat snippetsAction;

  @NonNull
  public final ImageView snippetsLockedIcon;

  @NonNull
  public final RecyclerView accountsList;

  @NonNull
  public final RecyclerView boardsList;

  @NonNull
  public final TextView noBoardsLabel;

  @NonNull
  public final TextView previewWithAccountLabel;

  @NonNull
  public final TextView recentBoardsLabel;

  @NonNull
  public final TextView socialLoginDisabledText;

  @NonNull
  public final View dotView;

  /**
   * Private, so instances come only from bind; it stores what it receives and does no checks of
   * its own, relying on bind to have found each view.
   */
  private AccountsBoardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addAccountIcon, @NonNull ImageView addBoardIcon,
      @NonNull LinearLayoutCompat archiveAction, @NonNull LinearLayoutCompat calendarAction,
      @NonNull LinearLayoutCompat guidesAction, @NonNull LinearLayoutCompat snippetsAction,
      @NonNull ImageView snippetsLockedIcon, @NonNull RecyclerView accountsList,
      @NonNull RecyclerView boardsList, @NonNull TextView noBoardsLabel,
      @NonNull TextView previewWithAccountLabel, @NonNull TextView recentBoardsLabel,
      @NonNull TextView socialLoginDisabledText, @NonNull View dotView) {
    this.rootView = rootView;
    this.addAccountIcon = addAccountIcon;
    this.addBoardIcon = addBoardIcon;
    this.archiveAction = archiveAction;
    this.calendarAction = calendarAction;
    this.guidesAction = guidesAction;
    this.snippetsAction = snippetsAction;
    this.snippetsLockedIcon = snippetsLockedIcon;
    this.accountsList = accountsList;
    this.boardsList = boardsList;
    this.noBoardsLabel = noBoardsLabel;
    this.previewWithAccountLabel = previewWithAccountLabel;
    this.recentBoardsLabel = recentBoardsLabel;
    this.socialLoginDisabledText = socialLoginDisabledText;
    this.dotView = dotView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: every required id must sit below rootView. ViewBindings.findChildViewById
   * searches the children of rootView and their descendants, not rootView itself, so an id placed
   * on the root view does not satisfy a lookup.
   */
  @NonNull
  public static AccountsBoardsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    // Lookups run top to bottom, and only the first missing view is reported; views after it are
    // never checked. For example, if btnActionAddBoard is absent, the break leaves id equal to
    // R.id.btnActionAddBoard, and the message names that id even when later views are missing too.
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id that failed.
      id = R.id.btnActionAddAccount;
      // The generic lookup result is cast to the declared local type at this assignment, so a view
      // with the right id but another class throws ClassCastException here instead of breaking
      // out.
      ImageView addAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (addAccountIcon == null) {
        break missingId;
      }

      id = R.id.btnActionAddBoard;
      ImageView addBoardIcon = ViewBindings.findChildViewById(rootView, id);
      if (addBoardIcon == null) {
        break missingId;
      }

      id = R.id.btnActionArchive;
      LinearLayoutCompat archiveAction = ViewBindings.findChildViewById(rootView, id);
      if (archiveAction == null) {
        break missingId;
      }

      id = R.id.btnActionCalendar;
      LinearLayoutCompat calendarAction = ViewBindings.findChildViewById(rootView, id);
      if (calendarAction == null) {
        break missingId;
      }

      id = R.id.btnActionGuides;
      LinearLayoutCompat guidesAction = ViewBindings.findChildViewById(rootView, id);
      if (guidesAction == null) {
        break missingId;
      }

      id = R.id.btnActionSnippets;
      LinearLayoutCompat snippetsAction = ViewBindings.findChildViewById(rootView, id);
      if (snippetsAction == null) {
        break missingId;
      }

      id = R.id.ivSnippetsLocked;
      ImageView snippetsLockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (snippetsLockedIcon == null) {
        break missingId;
      }

      id = R.id.rvAccounts;
      RecyclerView accountsList = ViewBindings.findChildViewById(rootView, id);
      if (accountsList == null) {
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

      id = R.id.tvPreviewWithAccountLabel;
      TextView previewWithAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (previewWithAccountLabel == null) {
        break missingId;
      }

      id = R.id.tvRecentBoardsLabel;
      TextView recentBoardsLabel = ViewBindings.findChildViewById(rootView, id);
      if (recentBoardsLabel == null) {
        break missingId;
      }

      id = R.id.tvSocialLoginDisabled;
      TextView socialLoginDisabledText = ViewBindings.findChildViewById(rootView, id);
      if (socialLoginDisabledText == null) {
        break missingId;
      }

      id = R.id.viewDot;
      View dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root is cast to ConstraintLayout
      // last, so a root of another type fails with ClassCastException only after the child checks
      // pass.
      return new AccountsBoardsBinding((ConstraintLayout) rootView, addAccountIcon, addBoardIcon,
          archiveAction, calendarAction, guidesAction, snippetsAction, snippetsLockedIcon,
          accountsList, boardsList, noBoardsLabel, previewWithAccountLabel, recentBoardsLabel,
          socialLoginDisabledText, dotView);
    }
    // Turns the numeric id into its package:type/entry resource name, so the error shows a
    // readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
