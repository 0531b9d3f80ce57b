/*
 * Drives the boards screen end to end under Robolectric, with board data read straight from the
 * database DAO. The helpers share one flow: showBoards opens the screen from the drawer and waits
 * for rows, row picks a row by its text, dialogOf finds the dialog a tap opened, and hasBoard
 * checks the stored result. Each wait goes through AppBoot.waitFor, so a step that never happens
 * fails its assertion after AppBoot.WAIT_MS. The two recreation tests host one dialog on a bare
 * FragmentActivity and check that it is gone once the activity is made again.
 */
package io.meltelor.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.BoardManager;
import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.dialogs.InfoDialog;
import io.meltelor.model.Board;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.dialog.BoardBasicActionsDialog;
import io.meltelor.ui.fragment.BoardsFragment;

/** Drawer → Boards lists the boards; a board's delete action asks first and deletes only on "Delete". */
@RunWith(RobolectricTestRunner.class)
public class BoardsScreenTest {

  /**
   * Reads every stored board on each call, so inside a waitFor lambda it sees rows written after
   * the wait began; name must not be null, since equals is called on it.
   */
  private static boolean hasBoard(String name) {
    for (Board b : DatabaseManager.getInstance().getBoardDao().listAll()) {
      if (name.equals(b.getName())) return true;
    }
    return false;
  }

  /**
   * Looks among the host's own child fragments first, then among its parent manager's fragments,
   * and returns the first instance of the type or null; the tests do not depend on which of the
   * two managers the dialog lands in.
   */
  private static Fragment dialogOf(Fragment host, Class<?> type) {
    for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
    for (Fragment f : host.getParentFragmentManager().getFragments()) if (type.isInstance(f)) return f;
    return null;
  }

  /** The first row of the list that shows the name, or (with is false) that does not. */
  private static View row(RecyclerView list, String name, boolean is) {
    // Only rows the RecyclerView has laid out are child views, so a board scrolled off screen is
    // not found and the method returns null.
    for (int i = 0; i < list.getChildCount(); i++) {
      ArrayList<View> found = new ArrayList<>();
      list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
      // With is true a row is returned once its text matches; with is false, once it does not. For
      // rows "Trips" and "Default", row(list, "Trips", false) skips Trips and returns the Default
      // row.
      if (found.isEmpty() != is) return list.getChildAt(i);
    }
    return null;
  }

  /** Drawer → Boards, once its list shows. */
  private static BoardsFragment showBoards(AppBoot boot, MainActivity main) {
    MenuItem boards = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_boards);
    main.onNavigationItemSelected(boards);
    // Requires laid-out child rows, not just adapter items, because the tests click child views
    // right after this returns.
    assertTrue("boards screen lists the board", boot.waitFor(() -> {
      Fragment f = CreateBoardTest.findFragment(main, BoardsFragment.class);
      if (f == null || f.getView() == null) return false;
      RecyclerView list = f.requireView().findViewById(R.id.rvBoards);
      return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
    }, AppBoot.WAIT_MS));
    // Looked up again rather than kept from the lambda; the wait has just shown it exists, so the
    // cast gets a non-null fragment.
    return (BoardsFragment) CreateBoardTest.findFragment(main, BoardsFragment.class);
  }

  @Test
  public void renamingAnotherBoardKeepsTheActiveBoard() {
    AppBoot boot = new AppBoot();
    MainActivity main = CreateBoardTest.openMain(boot);
    Board trips = CreateBoardTest.createAndSwitch(boot, "Trips");
    BoardsFragment screen = showBoards(boot, main);
    RecyclerView list = screen.requireView().findViewById(R.id.rvBoards);
    // Picks a board other than the active Trips, so the rename touches a board that is not active.
    row(list, "Trips", false).performClick();
    assertTrue(boot.waitFor(() -> dialogOf(screen, BoardBasicActionsDialog.class) != null
        && dialogOf(screen, BoardBasicActionsDialog.class).getView() != null, AppBoot.WAIT_MS));
    ((EditText) dialogOf(screen, BoardBasicActionsDialog.class).requireView().findViewById(R.id.etBoardName)).setText("Ideas");
    // Advances the main looper's clock two seconds so the delayed save of the typed name runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the name field's debounce

    assertTrue("board renamed", boot.waitFor(() -> hasBoard("Ideas"), AppBoot.WAIT_MS));
    // The condition never holds, so this can only end on its 500 ms limit, giving any late switch
    // of the active board time to happen before the check.
    boot.waitFor(() -> false, 500);
    // Trips must still be active after another board is renamed.
    assertEquals(trips.getBoardId(), BoardManager.getInstance().getActiveBoard().getBoardId());
  }

  @Test
  public void deletingABoardFromTheBoardsScreenAsksAndDeletesOnConfirm() {
    AppBoot boot = new AppBoot();
    MainActivity main = CreateBoardTest.openMain(boot);
    // Called directly rather than through CreateBoardTest.createAndSwitch; this test only needs
    // the row stored.
    BoardManager.getInstance().createAndSwitch("Travel", 0);
    assertTrue(boot.waitFor(() -> hasBoard("Travel"), AppBoot.WAIT_MS));

    BoardsFragment screen = showBoards(boot, main);
    RecyclerView list = screen.requireView().findViewById(R.id.rvBoards);
    // Kept and clicked again later; the row view must still show Travel after the cancelled
    // delete.
    View row = row(list, "Travel", true);
    row.performClick();

    assertTrue(boot.waitFor(() -> dialogOf(screen, BoardBasicActionsDialog.class) != null
        && dialogOf(screen, BoardBasicActionsDialog.class).getView() != null, AppBoot.WAIT_MS));
    Fragment actions = dialogOf(screen, BoardBasicActionsDialog.class);
    // On the actions dialog the negative button is the delete action; it must open a confirmation
    // rather than delete at once.
    actions.requireView().findViewById(R.id.btnNegative).performClick();

    assertTrue("delete asks first", boot.waitFor(() -> dialogOf(screen, InfoDialog.class) != null
        && dialogOf(screen, InfoDialog.class).getView() != null, AppBoot.WAIT_MS));
    // Cancel keeps the board.
    dialogOf(screen, InfoDialog.class).requireView().findViewById(R.id.btnNegative).performClick();
    // A fixed 500 ms pause so a delete run despite the cancel would have landed before hasBoard is
    // checked.
    boot.waitFor(() -> false, 500);
    assertTrue(hasBoard("Travel"));

    // Second round: the same actions, this time confirmed with the positive button.
    row.performClick();
    assertTrue(boot.waitFor(() -> dialogOf(screen, BoardBasicActionsDialog.class) != null
        && dialogOf(screen, BoardBasicActionsDialog.class).getView() != null, AppBoot.WAIT_MS));
    dialogOf(screen, BoardBasicActionsDialog.class).requireView().findViewById(R.id.btnNegative).performClick();
    assertTrue(boot.waitFor(() -> dialogOf(screen, InfoDialog.class) != null
        && dialogOf(screen, InfoDialog.class).getView() != null, AppBoot.WAIT_MS));
    dialogOf(screen, InfoDialog.class).requireView().findViewById(R.id.btnPositive).performClick();

    // Waits, because the delete may finish after the click returns.
    assertTrue("board deleted", boot.waitFor(() -> !hasBoard("Travel"), AppBoot.WAIT_MS));
  }

  /** Turned while a board's name dialog shows: the dialog, made again without its board and caller, closes. */
  @Test
  public void boardDialogClosesWhenRecreated() {
    AppBoot boot = new AppBoot();
    // A bare FragmentActivity hosts the dialog, so none of the app's start-up screens take part.
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    BoardBasicActionsDialog dialog = new BoardBasicActionsDialog(new Board()).showIn(host.get().getSupportFragmentManager());
    assertTrue("dialog shows", boot.waitFor(() -> dialog.getView() != null, AppBoot.WAIT_MS));

    host.recreate();
    // The dialog is looked up by its class's simple name as tag; null means the recreated dialog
    // dismissed itself.
    assertTrue("recreated dialog closes", boot.waitFor(() -> host.get().getSupportFragmentManager()
        .findFragmentByTag(BoardBasicActionsDialog.class.getSimpleName()) == null, AppBoot.WAIT_MS));
  }

  /** Turned while a notice shows: the notice, made again without its texts and caller, closes. */
  @Test
  public void infoDialogClosesWhenRecreated() {
    AppBoot boot = new AppBoot();
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    // Only a title is set; the builder's show returns the dialog so its view can be waited on.
    InfoDialog dialog = InfoDialog.builder().setTitle("Delete board?").show(host.get().getSupportFragmentManager());
    assertTrue("notice shows", boot.waitFor(() -> dialog.getView() != null, AppBoot.WAIT_MS));

    host.recreate();
    // Same check as for the board dialog, by the InfoDialog class's simple name as tag.
    assertTrue("recreated notice closes", boot.waitFor(() -> host.get().getSupportFragmentManager()
        .findFragmentByTag(InfoDialog.class.getSimpleName()) == null, AppBoot.WAIT_MS));
  }
}
