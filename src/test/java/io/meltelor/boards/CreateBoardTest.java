/*
 * Builds a board through the UI, from the drawer's board header, via the list's add row, to the
 * create-board sheet, and checks that the new board is active and stored as a row. It also holds
 * helpers the other tests in this package call: openMain marks the app as past first start and
 * onboarding and follows the splash screen to MainActivity; createAndSwitch creates a board and
 * waits until it becomes active; findFragment looks a fragment up by type. openMain must run
 * before the other helpers, since it starts the app that AppBoot drives.
 */
package io.meltelor.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.account.BoardManager;
import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.model.Board;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.dialog.CreateBoardFragment;

/** The board selector's add row opens CreateBoardFragment; saving a stories board stores it and makes it active. */
@RunWith(RobolectricTestRunner.class)
public class CreateBoardTest {

  /**
   * The preferences are written with commit, which writes them synchronously, so they are in place
   * before the splash activity reads them; without them the flow would not go on to MainActivity.
   */
  static MainActivity openMain(AppBoot boot) {
    boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false)
        .putBoolean("onboarding_shown", true)
        .commit();
    Activity splash = boot.launch();
    // Waits up to AppBoot.WAIT_MS for the activity the splash screen starts next.
    Activity next = boot.follow(splash, AppBoot.WAIT_MS);
    assertTrue(next instanceof MainActivity);
    return (MainActivity) next;
  }

  /** Creates a board and returns it once it is active: a board that was not active before the call. */
  public static Board createAndSwitch(AppBoot boot, String name) {
    // Recorded before the call so the wait below can tell the new board from the previously active
    // one.
    Board before = BoardManager.getInstance().getActiveBoard();
    BoardManager.getInstance().createAndSwitch(name, 0);
    assertTrue("the new board is active", boot.waitFor(() -> {
      Board active = BoardManager.getInstance().getActiveBoard();
      return active != null && name.equals(active.getName())
          && (before == null || !before.getBoardId().equals(active.getBoardId()));
    }, AppBoot.WAIT_MS));
    return BoardManager.getInstance().getActiveBoard();
  }

  /**
   * Only top-level fragments of MainActivity's support manager are searched; fragments nested in
   * child managers are not found. Returns the first match or null.
   */
  static Fragment findFragment(MainActivity main, Class<?> type) {
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) return f;
    }
    return null;
  }

  @Test
  public void savingANewStoriesBoardStoresItAndMakesItActive() {
    AppBoot boot = new AppBoot();
    MainActivity main = openMain(boot);

    // The drawer's board header opens the board list; its last row adds a board.
    ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
    androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.accounts_rv);
    assertTrue("board list shows", boot.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, AppBoot.WAIT_MS));
    // Measures and lays out the list at 1080 by 1920 so its rows get view holders;
    // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
    list.measure(1080, 1920);
    list.layout(0, 0, 1080, 1920);
    // The last adapter position is the add row.
    list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
    assertTrue("create board sheet shows",
        boot.waitFor(() -> findFragment(main, CreateBoardFragment.class) != null
            && findFragment(main, CreateBoardFragment.class).getView() != null, AppBoot.WAIT_MS));
    Fragment sheet = findFragment(main, CreateBoardFragment.class);

    // Picks the stories board option before the name is typed.
    sheet.requireView().findViewById(R.id.viewIgStoriesOptionBackground).performClick();
    // The condition never holds, so this waits the full 500 ms for the option choice to settle.
    boot.waitFor(() -> false, 500);
    ((EditText) sheet.requireView().findViewById(R.id.etBoardName)).setText("Spring stories");
    sheet.requireView().findViewById(R.id.btnContinue).performClick();

    assertTrue("board becomes active", boot.waitFor(() -> {
      Board active = BoardManager.getInstance().getActiveBoard();
      return active != null && "Spring stories".equals(active.getName());
    }, AppBoot.WAIT_MS));
    Board active = BoardManager.getInstance().getActiveBoard();
    // A stories board is expected to carry type 1.
    assertEquals(1, active.getType());

    List<Board> rows = DatabaseManager.getInstance().getBoardDao().listAll();
    Board stored = null;
    // Keeps the last row with that name; the assertions below need the stored row to have the
    // active board's id.
    for (Board b : rows) if ("Spring stories".equals(b.getName())) stored = b;
    assertNotNull("row in the Board table", stored);
    assertEquals(active.getBoardId(), stored.getBoardId());
  }
}
