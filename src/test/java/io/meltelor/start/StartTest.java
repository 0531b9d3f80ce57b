package io.meltelor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.activities.SplashActivity;
import io.meltelor.ui.fragment.OnBoardingV4Fragment;
import io.meltelor.ui.fragment.PlansFragment;
import io.meltelor.MeltelorApplication;
import app.prefs.AppPreferences;

/** The app from its launcher: first run through onboarding, later runs straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private static void markOnboarded(Context context) {
    context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false)
        .putBoolean("onboarding_shown", true)
        .commit();
  }

  @Test
  public void firstRunShowsOnboardingAndASubscriberGoesOnToTheMainScreen() {
    AppBoot boot = new AppBoot();
    Activity splash = boot.launch();
    assertTrue(splash instanceof SplashActivity);
    assertTrue("onboarding shows", boot.waitFor(
        () -> AppBoot.topFragment(splash) instanceof OnBoardingV4Fragment, 8000));

    // A subscriber (set by the test) who skips the onboarding goes straight on to the main screen.
    ((MeltelorApplication) boot.app()).setCurrentPlan("premium_subscription");
    AppBoot.topFragment(splash).requireView().findViewById(R.id.btnClose).performClick();
    Activity next = boot.follow(splash, 3000);
    assertNotNull(next);
    assertEquals(MainActivity.class, next.getClass());
    assertTrue(new AppPreferences(boot.app()).isOnboardingShown());
  }

  @Test
  public void firstRunFreeUserIsOfferedThePlansAndClosingThemReachesTheMainScreen() {
    AppBoot boot = new AppBoot();
    Activity splash = boot.launch();
    assertTrue("onboarding shows", boot.waitFor(
        () -> AppBoot.topFragment(splash) instanceof OnBoardingV4Fragment, 8000));

    AppBoot.topFragment(splash).requireView().findViewById(R.id.btnClose).performClick();
    assertTrue("plans show", boot.waitFor(() -> AppBoot.topFragment(splash) instanceof PlansFragment, 3000));

    AppBoot.topFragment(splash).requireView().findViewById(R.id.btnClose).performClick();
    Activity next = boot.follow(splash, 3000);
    assertNotNull(next);
    assertEquals(MainActivity.class, next.getClass());
  }

  @Test
  public void laterRunGoesStraightToTheMainScreen() {
    AppBoot boot = new AppBoot();
    markOnboarded(boot.app());
    Activity splash = boot.launch();
    Activity next = boot.follow(splash, 8000);
    assertNotNull(next);
    assertEquals(MainActivity.class, next.getClass());
  }
}
