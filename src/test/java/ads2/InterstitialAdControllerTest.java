package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdsPreferences;
import app.lifecycle.ActivityTracker;
import app.remote.RemoteConfig;
import io.reactivex.rxjava3.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdControllerTest {

    @Test
    public void noFillRequestCompletesWithoutShowing() {
        Application app = ApplicationProvider.getApplicationContext();
        ActivityTracker.init(app);
        RemoteConfig.Companion.getInstance(app);
        AdsPreferences preferences = new AdsPreferences(app);
        InterstitialAdController controller = new InterstitialAdController(app, "inter-unit", preferences);
        shadowOf(Looper.getMainLooper()).idle(); // the network answers "no fill"
        assertFalse(controller.isLoaded());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestObserver<Void> shown = controller.show(activity, 60).test();
        shadowOf(Looper.getMainLooper()).idle();

        shown.assertComplete();
        assertEquals(0, preferences.getInterImpressionCount());
        assertEquals(0L, preferences.getInterShowTime());
    }
}
