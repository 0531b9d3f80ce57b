/*
 * Stores one post with a reminder set for noon today on a fresh board, then opens the planner and
 * its calendar screen the way MainActivity would. It checks that the weekday header's columns line
 * up with the date cells, then picks today and expects the post list to hold exactly that post.
 * Board, post and reminder go straight into the DAOs; the screen is expected to pick them up on
 * its own.
 */
package io.meltelor.boards;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.fragments.PlannerCalendarFragment;
import io.meltelor.model.Board;
import io.meltelor.model.Post;
import io.meltelor.model.Reminder;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.fragment.PlannerFragment;

/** The planner's calendar shows, for a picked day, the board's posts with a reminder on that day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

  /**
   * Horizontal screen centre of a view: the left edge from getLocationOnScreen plus half the
   * scaled width. A view at x 100, 40 wide, scale 1, gives 120. Package-private so other tests in
   * this package can use it.
   */
  static float centerX(android.view.View v) {
    int[] at = new int[2];
    v.getLocationOnScreen(at);
    return at[0] + v.getWidth() * v.getScaleX() / 2;
  }

  @Test
  public void pickedDayListsThePostsRemindedThatDay() {
    AppBoot boot = new AppBoot();
    MainActivity main = CreateBoardTest.openMain(boot);
    Board board = CreateBoardTest.createAndSwitch(boot, "Main");

    // The post has only a board and a type; the id from insertPost links the reminder to it.
    Post post = new Post();
    post.setBoardId(board.getBoardId());
    post.setPostType("local_image");
    long postId = DatabaseManager.getInstance().getPostDao().insertPost(post);
    // Only the hour is changed, so minutes and seconds stay those of the current moment; the
    // reminder falls on today's date, which the later pick of today must match.
    Calendar noon = Calendar.getInstance();
    noon.set(Calendar.HOUR_OF_DAY, 12);
    Reminder reminder = new Reminder();
    reminder.setPostId(postId);
    reminder.setBoardId(board.getBoardId());
    reminder.setNotificationTime(noon.getTimeInMillis());
    DatabaseManager.getInstance().getReminderDao().insertAll(reminder);

    // The planner as MainActivity shows it when it is the start screen.
    routing.RoutingKt.replaceIn(PlannerFragment.Companion, main.getSupportFragmentManager());
    assertTrue(boot.waitFor(() -> CreateBoardTest.findFragment(main, PlannerFragment.class) != null
        && CreateBoardTest.findFragment(main, PlannerFragment.class).getView() != null, AppBoot.WAIT_MS));
    // The calendar is reached through the planner's own calendar button, not by showing the
    // calendar fragment directly.
    CreateBoardTest.findFragment(main, PlannerFragment.class).requireView()
        .findViewById(R.id.btnActionCalendar).performClick();
    assertTrue("calendar shows", boot.waitFor(() -> CreateBoardTest.findFragment(main, PlannerCalendarFragment.class) != null
        && CreateBoardTest.findFragment(main, PlannerCalendarFragment.class).getView() != null, AppBoot.WAIT_MS));
    PlannerCalendarFragment calendar =
        (PlannerCalendarFragment) CreateBoardTest.findFragment(main, PlannerCalendarFragment.class);

    // The weekday header (the view's id 888) lines up with the day columns: Tuesday over cell 2.
    android.view.ViewGroup header = calendar.requireView().findViewById(888);
    RecyclerView dates = calendar.requireView().findViewById(R.id.rvDates);
    // Compares the header's second child with the view of id 2 in the first date row and allows at
    // most one pixel of difference; waited for because the positions exist only after layout.
    assertTrue("header over the columns", boot.waitFor(() ->
        Math.abs(centerX(header.getChildAt(1)) - centerX(dates.getChildAt(0).findViewById(2))) <= 1, AppBoot.WAIT_MS));

    // The calendar view reports the picked day to its listener, the screen.
    calendar.onDateSelected(Calendar.getInstance());
    RecyclerView posts = calendar.requireView().findViewById(R.id.rvPosts);
    // Exactly one item: the one post reminded today.
    assertTrue("the day's post is listed", boot.waitFor(() -> posts.getAdapter().getItemCount() == 1, AppBoot.WAIT_MS));
  }
}
