/*
 * Checks that a reminder event with a shift of 3000 ms reaches the analytics instance named
 * app_reminder_fired, with a "shift" parameter of "5m". EventTracker is initialised with the
 * application context before the event is fired.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An app event reaches the analytics tracker under its name with its parameters. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    @Test
    public void reminderEventCarriesItsShiftBucket() {
        Context context = ApplicationProvider.getApplicationContext();
        EventTracker.init(context);

        AppEvents.trackReminderFired(3000L);

        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(context).getLoggedEvents();
        // Only the newest logged event is checked, so events logged earlier in the same process do
        // not affect the result.
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        assertEquals("app_reminder_fired", last.name);
        assertEquals("5m", last.params.getString("shift"));
    }
}
