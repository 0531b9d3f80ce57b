package ads2;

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
import io.reactivex.rxjava3.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdControllerTest {

    @Test
    public void noFillShowsNothingAndAnswersNotCached() {
        Application app = ApplicationProvider.getApplicationContext();
        AdsPreferences preferences = new AdsPreferences(app);
        RewardedAdController controller = new RewardedAdController(app, "rewarded-unit", preferences);
        controller.onStop(); // enables it: monitors states and asks the network for an ad
        shadowOf(Looper.getMainLooper()).idle(); // the network answers "no fill"

        assertFalse(controller.isGranted());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestObserver<Integer> states = controller.getStateSubject().test();
        controller.requestResult(activity, 0);

        states.assertValue(204); // NOT_CACHED: nothing was shown
        assertFalse(controller.isGranted());
        assertFalse(preferences.getRewardedImpressionCount() > 0);
    }
}
