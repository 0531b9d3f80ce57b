/*
 * Turns fragment lifecycle callbacks into a stream of FragmentEvent values and keeps weak
 * references to resumed fragments. The constructor listens on the event bus. An activity-created
 * event registers this object with that activity's support FragmentManager, nested fragments
 * included, and a paused event from a finishing activity unregisters it. Every callback goes
 * through onStateChanged, which skips fragments from outside the app package, records the latest
 * code, updates the resumed list and publishes to the subject. The stored code and current
 * fragment are shared across all fragments, so describeState reflects whichever tracked callback
 * ran last.
 */
package fragment.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import events.BusEvent;
import events.EventBus;

import app.log3.AppLog;
import app.log3.LogCategory;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks {
    // Activity event codes delivered through the event bus
    private static final int ACTIVITY_CREATED = 103;
    private static final int ACTIVITY_PAUSED = 201;

    // Fragment lifecycle states
    private static final int FRAGMENT_ATTACHED = 101;
    private static final int FRAGMENT_CREATED = 102;
    private static final int FRAGMENT_ACTIVITY_CREATED = 103;
    private static final int FRAGMENT_VIEW_CREATED = 104;
    private static final int FRAGMENT_STARTED = 105;
    private static final int FRAGMENT_RESUMED = 106;
    private static final int FRAGMENT_PAUSED = 201;
    private static final int FRAGMENT_STOPPED = 202;
    private static final int FRAGMENT_SAVED_INSTANCE_STATE = 203;
    private static final int FRAGMENT_VIEW_DESTROYED = 204;
    private static final int FRAGMENT_DESTROYED = 205;
    private static final int FRAGMENT_DETACHED = 206;

    /**
     * Hot subject: a subscriber from getEvents sees only events emitted after it subscribes, and
     * once the subject has completed or failed, onStateChanged ignores every callback.
     */
    @NonNull
    private final PublishSubject<FragmentEvent> subject;
    @NonNull
    private WeakReference<Fragment> currentFragment;
    /**
     * Last code passed to onStateChanged for any tracked fragment, not kept per fragment; it
     * starts at 0, which stateName renders as UNKNOWN.
     */
    @NonNull
    private int state;
    /**
     * Holds one weak reference per RESUMED callback, so a fragment resumed twice without a pause
     * gets two entries, and each PAUSED removes only the first match.
     */
    @NonNull
    private final ArrayList<WeakReference<Fragment>> fragmentRefs;

    public FragmentLifecycleTracker(@NonNull EventBus bus) {
        subject = PublishSubject.create();
        currentFragment = new WeakReference<>(null);
        fragmentRefs = new ArrayList<>();

        // The filters pass only codes 103 and 201 whose source is a FragmentActivity, so the casts
        // in handleEvent cannot fail; the returned disposable is not kept.
        bus.events()
                .filter(FragmentLifecycleTracker::isLifecycleEvent)
                .filter(FragmentLifecycleTracker::isActivityEvent)
                .doOnNext(this::handleEvent)
                .subscribe();
    }

    private void registerCallbacks(@NonNull FragmentActivity ac) {
        final FragmentManager fm = ac.getSupportFragmentManager();
        if (fm == null) return;
        // Passing true also delivers callbacks for child fragments nested inside other fragments.
        fm.registerFragmentLifecycleCallbacks(this, true);
    }

    // Fragments whose class lies outside the app's own package are not tracked
    private boolean isExternalFragment(@NonNull Fragment fr) {

        // A class with no package counts as external, so the fragment is never tracked.
        if (fr.getClass().getPackage() == null) {
            return true;
        }

        final Context context = fr.getContext();

        // With no context there is no package name to compare against, so the fragment is tracked.
        if (context == null) {
            return false;
        }

        // Plain prefix test: under application package app, a fragment in app.ui is tracked and
        // one in lib.ui is skipped.
        return !fr.getClass().getPackage().getName().startsWith(context.getPackageName());
    }

    private static boolean isLifecycleEvent(BusEvent event) {
        return event.type == ACTIVITY_CREATED
                || event.type == ACTIVITY_PAUSED;
    }

    private static boolean isActivityEvent(BusEvent event) {
        return event.source instanceof FragmentActivity;
    }

    private void handleEvent(BusEvent event) {
        switch (event.type) {
            case ACTIVITY_CREATED:
                registerCallbacks((FragmentActivity) event.source);
                break;
            case ACTIVITY_PAUSED:
                // Callbacks are dropped only for a finishing activity; a pause that does not end
                // the activity leaves them registered.
                if (((FragmentActivity) event.source).isFinishing()) {
                    unregisterCallbacks((FragmentActivity) event.source);
                }
                break;
        }
    }

    private void removeFragment(@NonNull Fragment fragment) {
        for (WeakReference<Fragment> fr : fragmentRefs) {
            // Compares by identity, not equals, so only the exact instance matches; a cleared
            // reference never matches the non-null argument.
            if (fr.get() != fragment) continue;
            fr.clear();
            fragmentRefs.remove(fr);
            // Breaking right after remove stops the for-each iterator from advancing over the
            // changed list, which would throw ConcurrentModificationException.
            break;
        }
    }

    private void addFragment(@NonNull Fragment fragment) {
        final WeakReference<Fragment> fr = new WeakReference<>(fragment);
        fragmentRefs.add(fr);
        // currentFragment is set only here and is not reset on pause, so it keeps pointing at the
        // last resumed fragment until that fragment is collected.
        currentFragment = fr;
    }

    private void onStateChanged(@NonNull Fragment fragment, int state) {

        // Once the subject has terminated, the whole call is skipped, including the state and list
        // updates below.
        if (subject.hasComplete() || subject.hasThrowable()) return;
        if (isExternalFragment(fragment)) return;

        // Stored before the switch and the emit, so a subscriber calling describeState during
        // delivery already sees the new code.
        this.state = state;

        AppLog.verboseFormatted(LogCategory.LIFECYCLE, "Fragment %s: %s",
                fragment.getClass().getSimpleName(), stateName(state));

        switch (state) {
            case FRAGMENT_RESUMED:
                addFragment(fragment);
                break;
            case FRAGMENT_PAUSED:
                removeFragment(fragment);
                break;
        }

        // Emitted last, after the list and current fragment are updated, on the thread that
        // delivered the callback.
        FragmentEvent.emit(subject, fragment, state);
    }

    /**
     * Maps a fragment code to its label; the activity codes 103 and 201 share values with fragment
     * codes and would print ACTIVITY_CREATED and PAUSED, and any other value yields UNKNOWN.
     */
    public static String stateName(int state) {

        switch (state) {
            case FRAGMENT_DETACHED:
                return "DETACHED";
            case FRAGMENT_ATTACHED:
                return "ATTACHED";
            case FRAGMENT_CREATED:
                return "CREATED";
            case FRAGMENT_ACTIVITY_CREATED:
                return "ACTIVITY_CREATED";
            case FRAGMENT_VIEW_CREATED:
                return "VIEW_CREATED";
            case FRAGMENT_STARTED:
                return "STARTED";
            case FRAGMENT_RESUMED:
                return "RESUMED";
            case FRAGMENT_SAVED_INSTANCE_STATE:
                return "SAVED_INSTANCE_STATE";
            case FRAGMENT_STOPPED:
                return "STOPPED";
            case FRAGMENT_PAUSED:
                return "PAUSED";
            case FRAGMENT_VIEW_DESTROYED:
                return "VIEW_DESTROYED";
            case FRAGMENT_DESTROYED:
                return "DESTROYED";
            default:
                return "UNKNOWN";
        }
    }

    private void unregisterCallbacks(@NonNull FragmentActivity ac) {
        final FragmentManager fm = ac.getSupportFragmentManager();
        if (fm == null) return;
        fm.unregisterFragmentLifecycleCallbacks(this);
    }

    /**
     * Returns the subject itself, typed as Observable so this return type offers no way to emit
     * into it.
     */
    public Observable<FragmentEvent> getEvents() {
        return subject;
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return currentFragment.get();
    }

    /**
     * Example: with HomeFragment last resumed and state 201, the result is "HomeFragment PAUSED";
     * with no live current fragment only the label is returned.
     */
    public String describeState() {
        final Fragment fr = currentFragment.get();
        if (fr == null) return stateName(state);
        return fr.getClass().getSimpleName() + " " + stateName(state);
    }

    /**
     * Each override maps one callback to its fixed code and hands it to onStateChanged; the
     * FragmentManager, bundle, context and view arguments are ignored.
     */
    @Override
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        onStateChanged(f, FRAGMENT_ACTIVITY_CREATED);
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        onStateChanged(f, FRAGMENT_ATTACHED);
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        onStateChanged(f, FRAGMENT_CREATED);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onStateChanged(f, FRAGMENT_DESTROYED);
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onStateChanged(f, FRAGMENT_DETACHED);
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onStateChanged(f, FRAGMENT_PAUSED);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onStateChanged(f, FRAGMENT_RESUMED);
    }

    /**
     * Save-state callbacks also overwrite the shared state, so describeState can report
     * SAVED_INSTANCE_STATE for the current fragment.
     */
    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        onStateChanged(f, FRAGMENT_SAVED_INSTANCE_STATE);
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onStateChanged(f, FRAGMENT_STARTED);
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onStateChanged(f, FRAGMENT_STOPPED);
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                      @Nullable Bundle savedInstanceState) {
        onStateChanged(f, FRAGMENT_VIEW_CREATED);

    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onStateChanged(f, FRAGMENT_VIEW_DESTROYED);
    }
}
