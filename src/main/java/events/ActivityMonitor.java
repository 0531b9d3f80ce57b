/*
 * Tracks the resumed activity by listening to its own lifecycle events from the parent bus.
 */
package events;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;

/**
 * The EventBus seen from the current activity: the one resumed and not yet paused.
 */
public class ActivityMonitor extends EventBus {
    @Nullable
    private Activity currentActivity;

    public ActivityMonitor(@NonNull Application application) {
        super(application);
        // Subscribed after the superclass has registered the callbacks, so tracking starts with
        // the first event.
        events().subscribe(this::track);
    }

    private void track(BusEvent event) {
        // A pause of another activity leaves the current one set.
        if (event.type == RESUMED) currentActivity = event.activity;
        else if (event.type == PAUSED && currentActivity == event.activity) currentActivity = null;
    }

    public Observable<BusEvent> observe() {
        return events();
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
