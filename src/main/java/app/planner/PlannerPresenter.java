/*
 * Presenter contract for the planner screen. It supplies the posts with reminders on a given day,
 * the per-day reminder counts for a month's calendar, and the listener for post clicks.
 */
package app.planner;

import app.adapter.PostAdapter;
import app.base.MvpPresenter;

import io.meltelor.components.CalendarView;
import io.meltelor.model.Post;

import io.reactivex.rxjava3.core.Single;

import java.util.Calendar;
import java.util.List;

public interface PlannerPresenter extends MvpPresenter<PlannerView> {

    Single<List<Post>> loadPosts(Calendar calendar);
    Single<List<CalendarView.DateEvents>> loadCalendarItems(Calendar calendar);
    PostAdapter.OnPostClickListener getClickListener();
}
