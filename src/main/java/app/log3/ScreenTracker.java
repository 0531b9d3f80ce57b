/*
 * Keeps, in static fields, the name of the last resumed screen and logs pause and resume events
 * under SHOW. createInstance must run before getInstance returns anything other than null.
 */
package app.log3;

import android.text.TextUtils;

public class ScreenTracker {
    private static ScreenTracker instance = null;
    private static String pendingName;
    private static String resumedScreen;

    private ScreenTracker() {
    }

    public static ScreenTracker getInstance() {
        return instance;
    }

    public static void createInstance() {
        if (instance == null) {
            instance = new ScreenTracker();
        }
    }

    /**
     * Any non-empty name clears both fields. It does this even when the paused screen is not the
     * one recorded as resumed.
     */
    public synchronized void onPause(String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
        AppLog.info(LogCategory.SHOW, "Notify on pause: " + screenName);
        pendingName = resumedScreen = "";
    }

    public void onResume(String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
        AppLog.info(LogCategory.SHOW, "Notify on resume: " + screenName);
        // Empty or null names return early and leave the stored screen unchanged.
        resumedScreen = screenName;
        pendingName = "";
    }
}
