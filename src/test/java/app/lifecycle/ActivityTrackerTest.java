/*
 * Follows a Robolectric activity through the tracker. Setting it up opens an active session and
 * makes it the current activity. Pausing and stopping it ends that session, and the next activity
 * opens a session whose id is one higher.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.session.Session;

/** A session lasts while an activity is started; the tracker follows the resumed activity. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void sessionOpensWithTheFirstActivityAndEndsWhenItStops() {
        ActivityTracker.init((Application) ApplicationProvider.getApplicationContext());
        ActivityTracker tracker = ActivityTracker.getInstance();

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Session session = tracker.getCurrentSession();
        assertTrue(session.isActive());
        assertSame(controller.get(), tracker.getCurrentActivity());

        controller.pause().stop();
        assertFalse(session.isActive());

        Robolectric.buildActivity(Activity.class).setup();
        // Session ids count up by one per session, so if the first session had id 7 the next must
        // have 8.
        assertEquals(session.getSessionId() + 1, tracker.getCurrentSession().getSessionId());
    }
}
