/*
 * A planner screen with a month calendar above a horizontal list of posts. While the view is
 * created, loadMonth wires the calendar and adapter, then loads calendar items for the saved date,
 * or today if there is none, and marks them on the calendar for that date. Changing month reloads
 * items and replaces the calendar's events. Selecting a date loads that day's posts and shows an
 * empty-state label when there are none. The selected date is kept in a field when the view is
 * destroyed, so the next view of the same instance reopens on it, and the static presenter is
 * attached in onResume and disposed in onPause.
 */
package io.meltelor.fragments;

import app.planner.PlannerPresenter;
import app.planner.PlannerView;
import app.planner.PlannerPresenterImpl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.log3.AppLog;
import app.log3.LogCategory;
import app.ui.binding.PlannerCalendarBinding;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.components.CalendarView;
import io.meltelor.model.Post;
import io.meltelor.ui.fragment.PostDetailsFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.adapter.PostAdapter;

public class PlannerCalendarFragment extends AbstractFragment implements PlannerView, View.OnClickListener, CalendarView.OnMonthUpdateListener, CalendarView.OnDateSelectedListener {

    // properties
    //==============================================================================================================
    private static PlannerPresenter presenter = new PlannerPresenterImpl();
    private PlannerCalendarBinding binding;
    private PostAdapter adapter;

    /**
     * Kept in a field, not in the instance state, so it survives view re-creation of this instance
     * but not re-creation of the fragment.
     */
    private Bundle savedState;


    // overrides
    //==============================================================================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PlannerCalendarBinding.inflate(inflater, container, false);
        // Runs before the root is returned. The binding is already set, so loadMonth can reach
        // every view.
        loadMonth();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        savedState = new Bundle();
        // Saved while the binding still holds the calendar, before super tears the view down.
        savedState.putSerializable("DATE", binding.viewCalendar.getSelectedDate());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Paired with attachView in onResume.
        presenter.dispose();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

    // methods
    //==============================================================================================================

    private void loadMonth() {
        checkArguments();
        setupCalendar();

        Calendar date = Calendar.getInstance();
        // Falls back to today when no earlier view left a date.
        if (savedState != null) {
            date = (Calendar) savedState.getSerializable("DATE");
        }

        // A final copy for the lambda, because date is reassigned above.
        Calendar selectedDate = date;
        // Errors are logged in doOnError, and the empty handlers in subscribe keep them from
        // reaching the global RxJava error handler.
        presenter.loadCalendarItems(date)
                .doOnSuccess(events -> updateCalendarEvents(selectedDate, events))
                .doOnError(PlannerCalendarFragment::logLoadMonthError)
                .subscribe(events -> { }, th -> { });
    }

    // interface
    //==============================================================================================================

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    public void openPostDetails(ImageView imageView, Post post) {
        // The post is handed over together with the image's transition name.
        PostDetailsFragment
                .show(getParentFragmentManager(), post,
                        ViewCompat.getTransitionName(imageView), 0, "");
    }



    @Override
    public void showMessage(String message) {
        showCenteredMessage(message);
    }

    @Override
    public void showError(String message) {
        showSnackbar(message);
    }

    public void showMonthEvents(List<CalendarView.DateEvents> events) {
        binding.viewCalendar.setEvents(events);
    }

    public void showPosts(List<Post> posts) {
        // Null and empty lists both show the no-plans label. INVISIBLE keeps the label's space in
        // the layout when it is hidden.
        if (posts == null || posts.isEmpty()) {
            binding.tvNoPlans.setVisibility(View.VISIBLE);
        } else {
            binding.tvNoPlans.setVisibility(View.INVISIBLE);
        }
        adapter.setItems(posts);
    }



    // rx logic
    //==============================================================================================================

    private void updateCalendarEvents(Calendar date, List<CalendarView.DateEvents> events) {
        // The events are copied into a new list before they are handed to the calendar.
        binding.viewCalendar.setEventsForDate(new ArrayList<>(events), date);
    }

    private static void logLoadMonthError(Throwable th) {
        AppLog.errorWithThrowable(LogCategory.PLANNER, "Error on month syncPurchases", th);
    }

    private static void logDateSelectError(Throwable th) {
        AppLog.errorWithThrowable(LogCategory.PLANNER, "Error on onDateSelect", th);
    }

    private static void logMonthChangeError(Throwable th) {
        AppLog.errorWithThrowable(LogCategory.PLANNER, "Error on month syncPurchases", th);
    }

    // init & events
    //==============================================================================================================

    private static PlannerCalendarFragment newInstance() {
        return new PlannerCalendarFragment();
    }


    // logic
    //==============================================================================================================

    private void checkArguments() {
        if (getArguments() == null) {
            AppLog.debug(LogCategory.APP, "PlannerFragment. No arguments passed");
        }
    }

    public static void show(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(PlannerCalendarFragment.class.getName());
        if (fragment == null) fragment = PlannerCalendarFragment.newInstance();
        if (fragment.isAdded()) return;

        // replace
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                android.R.animator.fade_out,
                R.animator.slide_in_left,
                android.R.animator.fade_out
        );
        transaction.replace(R.id.container, fragment, PlannerCalendarFragment.class.getName());
        transaction.addToBackStack(PlannerCalendarFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    private void setupCalendar() {
        MainActivity activity = (MainActivity) getActivity();
        // The cast needs the host to be MainActivity, and 2 is passed as the navigation mode.
        activity.setNavigationMode(2);

        // A new adapter is built for each view and uses the presenter's click listener.
        adapter = new PostAdapter(getActivity());
        adapter.setClickListener(presenter.getClickListener());

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.rvPosts.setAdapter(adapter);
        binding.rvPosts.setLayoutManager(manager);
        // Hidden until the posts for a selected date arrive.
        binding.tvNoPlans.setVisibility(View.INVISIBLE);
        binding.viewCalendar.setOnDateSelectedListener(this);
        // This fragment handles both date selection and month changes.
        binding.viewCalendar.setOnMonthUpdateListener(this);
    }


    // override
    //==============================================================================================================



    @Override
    public void onMonthUpdated(Calendar calendar) {
        // Month changes replace events through setEvents, while the first load uses
        // setEventsForDate with the selected date.
        presenter.loadCalendarItems(calendar)
                .doOnSuccess(this::showMonthEvents)
                .doOnError(PlannerCalendarFragment::logMonthChangeError)
                .subscribe(events -> { }, th -> { });
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // As with the month loads, errors are logged and the empty subscribe handlers swallow
        // them.
        presenter.loadPosts(calendar)
                .doOnSuccess(this::showPosts)
                .doOnError(PlannerCalendarFragment::logDateSelectError)
                .subscribe(posts -> { }, th -> { });
    }

}
