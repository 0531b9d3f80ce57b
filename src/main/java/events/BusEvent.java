package events;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * One activity lifecycle transition on the EventBus. type is one of the EventBus codes (103 resumed,
 * 201 paused, ...); source and activity are the activity it happened to.
 */
public class BusEvent {
    public final int type;
    @NonNull
    public final Object source;
    @NonNull
    public final Activity activity;

    public BusEvent(int type, @NonNull Activity activity) {
        this.type = type;
        this.source = activity;
        this.activity = activity;
    }

    @NonNull
    @Override
    public String toString() {
        return activity.getClass().getSimpleName() + " : " + type;
    }
}
