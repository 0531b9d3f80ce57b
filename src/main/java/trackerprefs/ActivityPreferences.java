/*
 * Both values live in the app-private preferences file "ActivityPreferences". Each update reads
 * the stored value and writes the new one with apply.
 */
package trackerprefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Time spent in the app over all sessions, and the number of the last session.
 */
public class ActivityPreferences {
    private static final String ELAPSED = "elapsed_millis";
    private static final String SESSION = "session_id";

    private final SharedPreferences prefs;

    public ActivityPreferences(@NonNull Application application) {
        prefs = application.getSharedPreferences("ActivityPreferences", Context.MODE_PRIVATE);
    }

    public long getElapsedMillis() {
        return prefs.getLong(ELAPSED, 0L);
    }

    public void addElapsedMillis(long millis) {
        // Adds to the stored total: 5000 stored plus 1200 gives 6200. Before the first call
        // nothing is stored, and the total reads as 0.
        prefs.edit().putLong(ELAPSED, getElapsedMillis() + millis).apply();
    }

    /**
     * Counts sessions from 1.
     */
    public int nextSessionId() {
        // The first call reads the missing key as 0 and stores 1, then 2, 3 and so on.
        int id = prefs.getInt(SESSION, 0) + 1;
        prefs.edit().putInt(SESSION, id).apply();
        return id;
    }
}
