/*
 * Checks, through the logged Firebase Analytics events, that the onboarding purchase funnel drops
 * a step sent before the step it depends on, and records it once that step has been sent. Only
 * events logged after the test's starting count are compared.
 */
package funnels;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventTracker;

/** The onboarding-to-purchase funnel records a step only after the step before it. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingPurchaseFunnelTest {

    /**
     * Collects the names of logged events that start with fnl_; all other analytics events are
     * ignored.
     */
    private static List<String> funnelEvents(Context context) {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(context).getLoggedEvents()) {
            if (event.name.startsWith("fnl_")) names.add(event.name);
        }
        return names;
    }

    @Test
    public void stepIsRecordedOnlyAfterThePreviousOne() {
        Context context = ApplicationProvider.getApplicationContext();
        // EventTracker is set up before the controller is fetched.
        EventTracker.init(context);
        FunnelsController controller = FunnelsController.Companion.getInstance(context);
        // Baseline count, so events logged before this point are left out of both checks.
        int before = funnelEvents(context).size();

        OnBoardingPurchaseFunnel.OnboardingCompleteFunnel.INSTANCE.send(controller);
        // Sending complete without impression first adds no event.
        assertEquals(before, funnelEvents(context).size());

        OnBoardingPurchaseFunnel.OnboardingImpressionFunnel.INSTANCE.send(controller);
        OnBoardingPurchaseFunnel.OnboardingCompleteFunnel.INSTANCE.send(controller);
        List<String> names = funnelEvents(context);
        // Exactly two events follow the baseline, so the early complete was dropped, not held back
        // and sent later.
        assertEquals(List.of("fnl_onboarding_imp", "fnl_onboarding_complete"), names.subList(before, names.size()));
    }
}
