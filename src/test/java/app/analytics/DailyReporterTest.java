/*
 * Stores a lifetime app time, a lifetime board count and a board count, schedules the daily
 * reporter, and polls the analytics log until a bi_daily_report event appears. The report must
 * carry the three stored values. The 90 minutes of app time must have fired the 1 h threshold
 * event but not the 6 h one.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.prefs.AppPreferences;

/** The daily BI report carries the counters kept in AppPreferences, and app time past 1 h fires its threshold events. */
@RunWith(RobolectricTestRunner.class)
public class DailyReporterTest {

    /**
     * Scans the whole log and overwrites found on each match, so it returns the parameters of the
     * latest event with that name, or null when none was logged.
     */
    private static Bundle lastEvent(Context context, String name) {
        Bundle found = null;
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(context).getLoggedEvents()) {
            if (event.name.equals(name)) found = event.params;
        }
        return found;
    }

    @Test
    public void reportsStoredCounters() throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        EventTracker.init(context);
        AppPreferences prefs = new AppPreferences(context);
        prefs.setLifetimeAppTime(TimeUnit.MINUTES.toMillis(90));
        prefs.setLifetimeBoardCount(4L);
        prefs.setBoardCount(2);

        DailyReporter.INSTANCE.schedule(context);
        // Waits at most 30 s, checking every 20 ms; if the deadline passes without a report, the
        // assertNotNull below fails.
        long deadline = System.currentTimeMillis() + 30_000;
        while (lastEvent(context, "bi_daily_report") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        Bundle report = lastEvent(context, "bi_daily_report");
        assertNotNull(report);
        assertEquals(TimeUnit.MINUTES.toMillis(90), report.getLong("time"));
        assertEquals(4L, report.getLong("lt_boards"));
        assertEquals(2, report.getInt("boards"));
        assertNotNull(lastEvent(context, "bi_lt_app_time_1h"));
        assertEquals(null, lastEvent(context, "bi_lt_app_time_6h"));
    }
}
