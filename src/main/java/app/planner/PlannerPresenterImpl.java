/*
 * Turns the active board's stored reminders into planner data. A month request yields one date
 * marker per day, carrying that day's reminder count. A day request yields the posts that day's
 * reminders point to. Both build their time window on a copy of the Calendar before querying the
 * reminder DAO.
 */
package app.planner;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.ObservableSource;

import io.meltelor.components.CalendarView;
import io.meltelor.model.Post;
import io.meltelor.model.Reminder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.account.BoardManager;
import app.account.PostRepository;

import app.adapter.PostAdapter;

import app.log3.AppLog;
import app.log3.LogCategory;

import database.DatabaseManager;

public class PlannerPresenterImpl implements PlannerPresenter {

    @NonNull
    private final BoardManager boardManager = BoardManager.getInstance();
    /**
     * Holds the list from the latest month load, already sorted by buildCalendarItems.
     */
    private List<Reminder> reminders;
    private PlannerView view;

    private PostAdapter.OnPostClickListener clickListener = new PostAdapter.OnPostClickListener() {

        @Override
        public void onItemClick(PostAdapter.PostViewHolder vh, Post post) {
            // view is null until attachView is called; after dispose it is a no-op view.
            if (view != null) {
                view.openPostDetails(vh.imageView, post);
            }
        }
    };


    @SuppressLint("CheckResult")
    private Single<List<CalendarView.DateEvents>> loadMonthItems(@NonNull Calendar date) {
        if (date == null) {
            // A null date yields a Single that never emits or ends, so subscribers simply wait.
            return Single.never();
        }
        // The window is built on a clone so that the caller's Calendar keeps its own day and time.
        Calendar monthStart = (Calendar) date.clone();
        monthStart.set(Calendar.DATE, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        long start = monthStart.getTimeInMillis();
        // Adding one month to day 1 gives the next month's start. For example, day 17 at 14:30
        // becomes a window from day 1 at 00:00 of that month to day 1 at 00:00 of the next.
        monthStart.add(Calendar.MONTH, 1);
        long end = monthStart.getTimeInMillis();

        return queryReminders(start, end)
                .flatMap(reminders -> onRemindersLoaded(reminders));
    }

    private Single<List<Reminder>> loadDayReminders(@NonNull Calendar date) {
        if (date == null) {
            return Single.never();
        }
        Calendar dayStartCal = (Calendar) date.clone();
        dayStartCal.set(Calendar.HOUR_OF_DAY, 0);
        dayStartCal.set(Calendar.MINUTE, 0);
        dayStartCal.set(Calendar.SECOND, 0);
        dayStartCal.set(Calendar.MILLISECOND, 0);
        long dayStart = dayStartCal.getTimeInMillis();
        // Adding one DATE rolls over month ends, so the last day of a month ends at midnight on
        // the 1st of the next month.
        dayStartCal.add(Calendar.DATE, 1);
        long dayEnd = dayStartCal.getTimeInMillis();
        return queryReminders(dayStart, dayEnd);
    }

    private Single<List<Reminder>> queryReminders(long start, long end) {
        // The active board is read when the Single is built, not when it is subscribed.
        String activeBoard = BoardManager.getInstance().getActiveBoard().getBoardId();
        return DatabaseManager.getInstance().getReminderDao().getInRange(activeBoard, start, end);
    }

    private static ObservableSource<Reminder> toObservable(List<Reminder> reminders) {
        return Observable.fromIterable(reminders);
    }

    private static SingleSource<Post> fetchPost(Long postId) {
        return PostRepository.getInstance().observeById(postId);
    }

    private Single<List<CalendarView.DateEvents>> onRemindersLoaded(List<Reminder> reminders) {
        this.reminders = reminders;
        return buildCalendarItems(reminders);
    }

    // Counts consecutive reminders of the same day after sorting
    private Single<List<CalendarView.DateEvents>> buildCalendarItems(List<Reminder> source) {
        ArrayList<CalendarView.DateEvents> result = new ArrayList<>();
        // Sorts the caller's list in place. The counting below relies on reminders of one day
        // sitting next to each other.
        Collections.sort(source);
        // count tracks the current run of same-day reminders and resets to 1 once the run is
        // written. For days A, A, B: at i=0 count becomes 2, at i=1 the run for A is written with
        // 2, and at i=2 B is written with 1. Each marker carries the last reminder's notification
        // time, and an empty list gives no markers.
        for (int i = 0, count = 1; i < source.size(); i++) {
            Reminder r = source.get(i);
            if (source.size() > i + 1) {
                Reminder r1 = source.get(i + 1);
                if (r.isSameDay(r1)) {
                    count++;
                } else {
                    result.add(new CalendarView.DateEvents(r.getNotificationTime(), count));
                    count = 1;
                }
            } else {
                result.add(new CalendarView.DateEvents(r.getNotificationTime(), count));
            }
        }
        return Single.just(result);
    }

    @SuppressLint("CheckResult")
    @Override
    public void attachView(PlannerView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public Single<List<Post>> loadPosts(Calendar calendar) {
        if (calendar == null) {
            return Single.never();
        }
        AppLog.info(LogCategory.PLANNER, "" + calendar.getTime());
        // The day's reminders are flattened, mapped to post ids, and each post is fetched with
        // observeById. flatMapSingle merges these fetches, so the list follows the order in which
        // they finish, and one failed fetch fails the whole Single.
        return loadDayReminders(calendar).toObservable()
                .flatMap(PlannerPresenterImpl::toObservable)
                .map(Reminder::getPostId)
                .flatMapSingle(PlannerPresenterImpl::fetchPost)
                .toList();
    }

    @Override
    public void dispose() {
        // Swapping in a no-op view instead of null lets the click listener keep calling it
        // harmlessly.
        this.view = new NoOpPlannerView();
    }

    @SuppressLint("CheckResult")
    @Override
    public Single<List<CalendarView.DateEvents>> loadCalendarItems(Calendar calendar) {
        if (calendar == null) {
            return Single.never();
        }
        return loadMonthItems(calendar);
    }

    @Override
    public PostAdapter.OnPostClickListener getClickListener() {
        return clickListener;
    }
}
