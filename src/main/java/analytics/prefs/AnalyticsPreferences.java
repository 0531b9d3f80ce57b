package analytics.prefs;

import android.content.Context;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsEvent;
import app.prefs2.PreferenceStore;

public class AnalyticsPreferences extends PreferenceStore {

    public AnalyticsPreferences(Context context) {
        // Every value here is stored under this store name.
        super(context, "AnalyticsPreferences");
    }

    // Stored counter for the event, 0 when unset
    public int getCount(@NonNull AnalyticsEvent reviewManager) {
        // The counter lives under the key plus "_counter": key "rate" keeps its flag at "rate" and
        // its count at "rate_counter".
        return getInt(reviewManager.getKey() + "_counter", 0);
    }

    // Stored flag under the event's key
    public boolean isShown(@NonNull AnalyticsEvent reviewManager) {
        return getBoolean(reviewManager.getKey(), false);
    }

    // Stored flag under the given key
    public boolean isFlagSet(@NonNull String flag) {
        return getBoolean(flag, false);
    }

    // Raises the event's counter by one
    public void incrementCounter(@NonNull AnalyticsEvent reviewManager) {
        // Read then write: an unset counter becomes 1 on the first call.
        setInt(reviewManager.getKey() + "_counter", getCount(reviewManager) + 1);
    }

    // Sets the flag under the event's key
    public void markShown(@NonNull AnalyticsEvent reviewManager) {
        setBoolean(reviewManager.getKey(), true);
    }

}
