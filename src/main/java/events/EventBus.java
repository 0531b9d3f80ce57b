/*
 * Registers itself for the application's activity lifecycle callbacks on construction. It turns
 * each callback into a BusEvent on a single PublishSubject. Subscribers get only the events
 * published after they subscribe, and nothing is replayed. A weak reference to the last resumed
 * activity is also kept; it is set on resume and cleared when that activity is destroyed.
 */
package events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Publishes every activity lifecycle transition of the application as a BusEvent. Codes follow the
 * fragment codes: 1xx on the way up, 2xx on the way down.
 */
public class EventBus implements Application.ActivityLifecycleCallbacks {
    public static final int CREATED = 101;
    public static final int STARTED = 102;
    public static final int RESUMED = 103;
    public static final int PAUSED = 201;
    public static final int STOPPED = 202;
    public static final int SAVE_INSTANCE_STATE = 203;
    public static final int DESTROYED = 204;

    /**
     * Not replaying, so a late subscriber misses earlier transitions; the last resumed activity
     * stays available separately through lastActivity.
     */
    private final PublishSubject<BusEvent> subject = PublishSubject.create();
    @NonNull
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    public EventBus(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Observable<BusEvent> events() {
        return subject;
    }

    /**
     * The activity of each resume, in order.
     */
    public Observable<Activity> activities() {
        return subject.filter(event -> event.type == RESUMED).map(event -> event.activity);
    }

    /**
     * The activity that was last resumed, while it is alive.
     */
    @Nullable
    public Activity getLastActivity() {
        return lastActivity.get();
    }

    private void publish(int type, @NonNull Activity activity) {
        // Updated before onNext, so a subscriber reacting to a RESUMED event already sees that
        // activity from getLastActivity().
        if (type == RESUMED) lastActivity = new WeakReference<>(activity);
        subject.onNext(new BusEvent(type, activity));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        publish(CREATED, activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        publish(STARTED, activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        publish(RESUMED, activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        publish(PAUSED, activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        publish(STOPPED, activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        publish(SAVE_INSTANCE_STATE, activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the destroyed activity is the last resumed one, and before publishing,
        // so DESTROYED subscribers already get null from getLastActivity().
        if (lastActivity.get() == activity) lastActivity.clear();
        publish(DESTROYED, activity);
    }
}
