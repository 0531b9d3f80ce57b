/*
 * Drives the archives screen in MainActivity through AppBoot. Each test opens the main screen with
 * a new board, writes posts straight through PostDao, opens the archives from the planner's
 * archive button and works on its pages. Pages are found in the ArchivesMainFragment's child
 * manager by tags such as f0 and f2. Every wait goes through boot.waitFor with AppBoot.WAIT_MS,
 * giving asynchronous loading time to finish. onBoard checks where a post ends up after a restore
 * or a purge, and the recycle bin test also checks the text of the confirmation.
 */
package io.meltelor.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dao.PostDao;
import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.dialogs.InfoDialog;
import io.meltelor.model.Board;
import io.meltelor.model.Post;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.dialog.PostRestoreFragment;
import io.meltelor.ui.fragment.ArchiveFragment;
import io.meltelor.ui.fragment.ArchivesMainFragment;
import io.meltelor.ui.fragment.PlannerFragment;
import io.meltelor.ui.fragment.RecycleBinFragment;

/** The archives screen: its archive and recycle bin pages list the board's posts and restore or purge them. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

  /**
   * Built anew at the start of each test; openArchives and all the wait helpers use it.
   */
  private AppBoot boot;
  private MainActivity main;
  /**
   * The board made and switched to by openArchives; addPost and onBoard use its id, so they must
   * run after it.
   */
  private Board board;

  /**
   * Inserts a bare local image post on the current board and returns the id that insertPost gives
   * back.
   */
  private long addPost() {
    Post post = new Post();
    post.setBoardId(board.getBoardId());
    post.setPostType("local_image");
    return dao().insertPost(post);
  }

  private static PostDao dao() {
    // Goes through the DatabaseManager singleton, so it reaches the database the booted app
    // opened.
    return DatabaseManager.getInstance().getPostDao();
  }

  private boolean onBoard(long id) {
    // True when the post is among the board's unpublished local posts; the tests expect archived
    // and deleted posts to be absent from that list.
    for (Post p : dao().getUnpublishedLocalByBoard(board.getBoardId())) if (p.getId() == id) return true;
    return false;
  }

  private void openArchives() {
    // Sets main first, then board.
    main = CreateBoardTest.openMain(boot);
    board = CreateBoardTest.createAndSwitch(boot, "Main");
  }

  /** Opens the archives the way the planner's extended menu does. */
  private ArchivesMainFragment showArchives() {
    // The planner as MainActivity shows it when it is the start screen.
    routing.RoutingKt.replaceIn(PlannerFragment.Companion, main.getSupportFragmentManager());
    // Waits until the planner is added and has a view, because the archive button is looked up in
    // that view.
    assertTrue("planner shows", boot.waitFor(() -> CreateBoardTest.findFragment(main, PlannerFragment.class) != null
        && CreateBoardTest.findFragment(main, PlannerFragment.class).getView() != null, AppBoot.WAIT_MS));
    Fragment planner = CreateBoardTest.findFragment(main, PlannerFragment.class);
    planner.requireView().findViewById(R.id.btnActionArchive).performClick();
    assertTrue("archives show", boot.waitFor(() -> CreateBoardTest.findFragment(main, ArchivesMainFragment.class) != null
        && CreateBoardTest.findFragment(main, ArchivesMainFragment.class).getView() != null, AppBoot.WAIT_MS));
    return (ArchivesMainFragment) CreateBoardTest.findFragment(main, ArchivesMainFragment.class);
  }

  private <F extends Fragment> F page(ArchivesMainFragment archives, int index, Class<F> type) {
    // Pager pages use the tag "f" plus their position. The condition also needs the page's view,
    // so callers can read from it right away.
    assertTrue(boot.waitFor(() -> type.isInstance(archives.getChildFragmentManager().findFragmentByTag("f" + index))
        && archives.getChildFragmentManager().findFragmentByTag("f" + index).getView() != null, AppBoot.WAIT_MS));
    return type.cast(archives.getChildFragmentManager().findFragmentByTag("f" + index));
  }

  private RecyclerView listOf(Fragment page, int count) {
    // Both counts must match: the adapter holds the items and the RecyclerView has laid out that
    // many rows, so getChildAt works right after.
    RecyclerView list = page.requireView().findViewById(R.id.rvArchive);
    assertTrue("page lists " + count + " posts", boot.waitFor(
        () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count, AppBoot.WAIT_MS));
    return list;
  }

  private Fragment sheet(Fragment page, Class<?> type) {
    // The sheet may be added to the page's own child manager or to its parent's, so both are
    // searched; null means neither holds one.
    for (Fragment f : page.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
    for (Fragment f : page.getParentFragmentManager().getFragments()) if (type.isInstance(f)) return f;
    return null;
  }

  private Fragment waitSheet(Fragment page, Class<?> type) {
    // sheet is called again after the wait, because the lambda's result is not kept.
    assertTrue(boot.waitFor(() -> sheet(page, type) != null && sheet(page, type).getView() != null, AppBoot.WAIT_MS));
    return sheet(page, type);
  }

  @Test
  public void archivedPostIsListedAndRestoringItBringsItBackToTheBoard() {
    boot = new AppBoot();
    openArchives();
    long id = addPost();
    // Archived through the DAO before the screen opens, so the page shows it when it first loads.
    dao().archivePost(id);
    assertTrue(!onBoard(id));

    ArchivesMainFragment archives = showArchives();
    ArchiveFragment page = page(archives, 0, ArchiveFragment.class);
    // Exactly one row: the archived post.
    RecyclerView list = listOf(page, 1);

    list.getChildAt(0).findViewById(R.id.ivMedia).performClick();
    page.requireView().findViewById(100).performClick();   // the restore button
    Fragment restore = waitSheet(page, PostRestoreFragment.class);
    // Confirming the restore sheet takes the post out of the archive.
    restore.requireView().findViewById(R.id.btnContinue).performClick();

    assertTrue("post back on the board", boot.waitFor(() -> onBoard(id), AppBoot.WAIT_MS));
    // The archive page refreshes to zero rows without being reopened.
    listOf(page, 0);
  }

  @Test
  public void recycleBinRestoresOnePostAndPurgesTheOther() {
    boot = new AppBoot();
    openArchives();
    long kept = addPost();
    long purged = addPost();
    // The two deletion times fix the row order that the taps below depend on.
    dao().markDeleted(kept, 1000L);
    dao().markDeleted(purged, 2000L);

    ArchivesMainFragment archives = showArchives();
    // The trash button moves the pager to the recycle bin, which is then looked up as page 2.
    archives.requireView().findViewById(R.id.btnTrash).performClick();
    RecycleBinFragment page = page(archives, 2, RecycleBinFragment.class);
    RecyclerView list = listOf(page, 2);

    // Newest deletion first: row 0 is the purged post, row 1 the kept one.
    list.getChildAt(1).findViewById(R.id.ivMedia).performClick();
    page.requireView().findViewById(100).performClick();
    waitSheet(page, PostRestoreFragment.class).requireView().findViewById(R.id.btnContinue).performClick();
    // After the restore, the bin keeps one row: the post that is purged next.
    assertTrue("restored post back on the board", boot.waitFor(() -> onBoard(kept), AppBoot.WAIT_MS));
    list = listOf(page, 1);

    list.getChildAt(0).findViewById(R.id.ivMedia).performClick();
    page.requireView().findViewById(101).performClick();   // the delete button
    // The confirmation is an InfoDialog, found among the page's own fragments or its parent's.
    View confirm = waitSheet(page, InfoDialog.class).requireView();
    // The count is not passed to the plural, so its text holds no placeholder.
    assertEquals("Delete this item permanently?", ((android.widget.TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
    // Confirming purges the row: the bin empties, and the database holds no deleted post for the
    // board.
    confirm.findViewById(R.id.btnPositive).performClick();
    listOf(page, 0);
    assertTrue("purged from the database", dao().observeDeletedByBoard(board.getBoardId()).blockingFirst().isEmpty());
    // Only the restored post stays on the board.
    assertEquals(1, dao().getUnpublishedLocalByBoard(board.getBoardId()).size());
  }
}
