/*
 * Process-wide singleton that wires a preferences store, an activity monitor, an event bus, a
 * fragment lifecycle tracker and a result tracker, then exposes their streams and current-item
 * getters. The fragment and result trackers share the one eventBus, so their events come from the
 * same source. init must run before getInstance, which returns null until then. Later init calls
 * are ignored, even with another Application.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.session.ResultTracker;
import app.session.Session;

import events.ActivityMonitor;
import events.BusEvent;
import events.EventBus;

import trackerprefs.ActivityPreferences;

import fragment.lifecycle.FragmentEvent;
import fragment.lifecycle.FragmentLifecycleTracker;

import io.reactivex.rxjava3.core.Observable;

public class ActivityTracker {
    /**
     * volatile so a thread that skips the lock in init still sees a fully built instance.
     */
    private static volatile ActivityTracker instance;

    @NonNull private final ActivityPreferences preferences;
    @NonNull private final ActivityMonitor activityMonitor;
    @NonNull private final EventBus eventBus;
    @NonNull private final FragmentLifecycleTracker fragmentTracker;
    @NonNull private final ResultTracker resultTracker;

    private ActivityTracker(@NonNull Application application) {
        // Order matters: eventBus must exist before fragmentTracker and resultTracker, which
        // both take it.
        preferences = new ActivityPreferences(application);
        activityMonitor = new ActivityMonitor(application);
        eventBus = new EventBus(application);
        fragmentTracker = new FragmentLifecycleTracker(eventBus);
        resultTracker = new ResultTracker(preferences, eventBus);
    }

    public static ActivityTracker getInstance() { return instance; }

    public static void init(@NonNull Application application) {
        // Fast path that avoids taking the lock once the instance exists.
        if (instance != null) return;

        synchronized (ActivityTracker.class) {
            // Checked again under the lock so two threads racing through the first check still
            // create only one tracker.
            if (instance == null) instance = new ActivityTracker(application);
        }
    }

    /**
     * Matches events whose state field equals 106; observeLifecycleOf depends on this filter.
     */
    private static boolean isFragmentResumed(FragmentEvent event) { return event.state == 106; }

    private static boolean isInstanceOf(Class clazz, FragmentEvent event) {
        // Exact class equality, so a subclass of clazz does not match.
        return event.fragment.getClass().equals(clazz);
    }

    private static boolean isResumeEvent(BusEvent event) { return event.type == EventBus.RESUMED; }

    private static Activity getActivityFromEvent(BusEvent event) { return event.activity; }

    public Observable<BusEvent> observeActivity() { return eventBus.events(); }

    public Observable<FragmentEvent> observeLifecycle() { return fragmentTracker.getEvents(); }

    /**
     * Emits an event only when both filters pass: state 106 first, then the fragment's class equal
     * to clazz.
     */
    public Observable<FragmentEvent> observeLifecycleOf(Class clazz) {
        return fragmentTracker.getEvents().filter(event -> isFragmentResumed(event))
                .filter(event -> isInstanceOf(clazz, event));
    }

    /**
     * Keeps only RESUMED events from activityMonitor and hands on their activity.
     */
    public Observable<Activity> observeResumedActivity() {
        return activityMonitor.observe()
                .filter(event -> isResumeEvent(event))
                .map(event -> getActivityFromEvent(event));
    }

    public Observable<Activity> observeActivityChanges() { return eventBus.activities(); }

    @NonNull public Observable<Session> observeSessions() {
        return resultTracker.observeSessions();
    }

    /**
     * The cast throws ClassCastException if the monitor's current activity is not a
     * FragmentActivity; a null activity comes back as null.
     */
    public FragmentActivity getFragmentActivity() { return (FragmentActivity) activityMonitor.getCurrentActivity(); }

    public Fragment getFragment() { return fragmentTracker.getCurrentFragment(); }

    public String getFragmentTag() { return fragmentTracker.describeState(); }

    public ActivityPreferences getPreferences() { return preferences; }

    /**
     * Comes from eventBus, not from activityMonitor as getFragmentActivity does, so the two
     * can differ.
     */
    public Activity getCurrentActivity() { return eventBus.getLastActivity(); }

    /**
     * Null when the result tracker has no current session.
     */
    @Nullable public Session getCurrentSession() { return resultTracker.getCurrentSession(); }
}
