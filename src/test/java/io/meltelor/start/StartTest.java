/*
 * Runs four launcher starts of the app under Robolectric with native graphics. The first-run tests
 * wait for the onboarding fragment in SplashActivity and close it. In one, the user is a
 * subscriber set on the application; in the other, a free user passes through the plans screen.
 * Both then follow to MainActivity. The later-run tests mark onboarding done first, and one writes
 * a remote config file under which the planner is the first screen. Each test builds its own
 * AppBoot.
 */
package io.meltelor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.activities.SplashActivity;
import io.meltelor.ui.fragment.OnBoardingV4Fragment;
import io.meltelor.ui.fragment.PlansFragment;
import io.meltelor.MeltelorApplication;
import io.meltelor.model.Post;
import io.meltelor.ui.fragment.PlannerFragment;
import app.account.BoardManager;
import app.prefs.AppPreferences;

/** The app from its launcher: first run through onboarding, later runs straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

  /**
   * The same two keys the other start tests write; the first two tests leave them unset, so their
   * launch shows onboarding.
   */
  private static void markOnboarded(Context context) {
    context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false)
        .putBoolean("onboarding_shown", true)
        .commit();
  }

  @Test
  public void firstRunShowsOnboardingAndASubscriberGoesOnToTheMainScreen() {
    AppBoot boot = new AppBoot();
    // launch resolves the MAIN/LAUNCHER activity from the manifest, which must be the splash.
    Activity splash = boot.launch();
    assertTrue(splash instanceof SplashActivity);
    assertTrue("onboarding shows", boot.waitFor(
        () -> AppBoot.topFragment(splash) instanceof OnBoardingV4Fragment, AppBoot.WAIT_MS));
    // Page 1's subtitle, two lines at this width, shows both.
    android.widget.TextView subtitle = AppBoot.topFragment(splash).requireView().findViewById(R.id.tvSubTitle);
    // The length check keeps an empty subtitle from passing on its height alone; with a 20 px line
    // height, for example, the view must be at least 40 px tall.
    assertTrue(boot.waitFor(() -> subtitle.length() > 0 && subtitle.getHeight() >= 2 * subtitle.getLineHeight(), AppBoot.WAIT_MS));

    // A subscriber (set by the test) who skips the onboarding goes straight on to the main screen.
    ((MeltelorApplication) boot.app()).setCurrentPlan("premium_subscription");
    // The plan is set before this click, so the close is handled for a subscriber.
    AppBoot.topFragment(splash).requireView().findViewById(R.id.btnClose).performClick();
    Activity next = boot.follow(splash, AppBoot.WAIT_MS);
    // assertNotNull separates "nothing started within WAIT_MS" from "the wrong activity started".
    assertNotNull(next);
    assertEquals(MainActivity.class, next.getClass());
    // Closing the onboarding must also leave the shown flag stored, read back through
    // AppPreferences.
    assertTrue(new AppPreferences(boot.app()).isOnboardingShown());
  }

  @Test
  public void firstRunFreeUserIsOfferedThePlansAndClosingThemReachesTheMainScreen() {
    AppBoot boot = new AppBoot();
    Activity splash = boot.launch();
    assertTrue("onboarding shows", boot.waitFor(
        () -> AppBoot.topFragment(splash) instanceof OnBoardingV4Fragment, AppBoot.WAIT_MS));

    // With no plan set, the same close leads to PlansFragment inside the splash rather than to
    // MainActivity.
    AppBoot.topFragment(splash).requireView().findViewById(R.id.btnClose).performClick();
    assertTrue("plans show", boot.waitFor(() -> AppBoot.topFragment(splash) instanceof PlansFragment, AppBoot.WAIT_MS));
    // The store lists the plans with their prices; a purchase ends unpaid and the app stays free.
    View plans = AppBoot.topFragment(splash).requireView();
    // The price is read only once the progress view stops showing; the leading $ shows that a
    // price has been filled in.
    assertTrue("a plan's price shows", boot.waitFor(() -> plans.findViewById(R.id.progress).getVisibility() != View.VISIBLE
        && ((android.widget.TextView) plans.findViewById(R.id.tvBasicPrice)).getText().toString().startsWith("$"), AppBoot.WAIT_MS));
    // The trial line names the price the code passes.
    assertEquals("7 days free, then " + ((android.widget.TextView) plans.findViewById(R.id.tvBasicPrice)).getText(),
        ((android.widget.TextView) plans.findViewById(R.id.tvBasicDescription)).getText().toString());
    plans.findViewById(R.id.btnContinue).performClick();
    // idle runs the pending main looper work once, so the purchase flow has run before isPremium
    // is read.
    boot.idle();
    assertFalse(((MeltelorApplication) boot.app()).isPremium());

    // This second close is on the plans fragment now on top, and it leaves for MainActivity.
    AppBoot.topFragment(splash).requireView().findViewById(R.id.btnClose).performClick();
    Activity next = boot.follow(splash, AppBoot.WAIT_MS);
    assertNotNull(next);
    assertEquals(MainActivity.class, next.getClass());
  }

  @Test
  public void laterRunGoesStraightToTheMainScreen() {
    AppBoot boot = new AppBoot();
    markOnboarded(boot.app());
    Activity splash = boot.launch();
    // With onboarding marked done, the splash must start MainActivity within WAIT_MS.
    Activity next = boot.follow(splash, AppBoot.WAIT_MS);
    assertNotNull(next);
    assertEquals(MainActivity.class, next.getClass());
  }

  @Test
  public void laterRunWithoutTheHomeScreenShowsThePlannerOfTheActiveBoard() throws Exception {
    // The remote config turns the home screen off: the planner is the first screen.
    File flags = File.createTempFile("flags", ".json");
    // The same single-flag file as in FreshStartTest; the property must be set before AppBoot
    // launches anything.
    Files.write(flags.toPath(), "{\"app_home_enabled\": 0}".getBytes(StandardCharsets.UTF_8));
    System.setProperty("firebase.remoteconfig.file", flags.getAbsolutePath());
    try {
      AppBoot boot = new AppBoot();
      markOnboarded(boot.app());
      Activity main = boot.follow(boot.launch(), AppBoot.WAIT_MS);
      assertNotNull(main);
      assertEquals(MainActivity.class, main.getClass());
      assertTrue("planner shows", boot.waitFor(
          () -> AppBoot.topFragment(main) instanceof PlannerFragment, AppBoot.WAIT_MS));
      PlannerFragment planner = (PlannerFragment) AppBoot.topFragment(main);
      // getActiveBoard may still return null at first; the lambda then throws, and waitFor counts
      // that as not yet met.
      assertTrue("planner follows the active board", boot.waitFor(() ->
          planner.getBoard().getBoardId().equals(BoardManager.getInstance().getActiveBoard().getBoardId()), AppBoot.WAIT_MS));
      // A board without posts shows the empty state.
      assertTrue("empty state shows", boot.waitFor(
          () -> planner.getBinding().emptyView.getRoot().getVisibility() == View.VISIBLE, AppBoot.WAIT_MS));
      // The adapter count is checked after the empty state, so both views agree that the board has
      // no posts.
      assertEquals(0, planner.getPostAdapter().getItemCount());
    } finally {
      // Cleared even if an assertion fails, so later tests in the JVM do not read this file.
      System.clearProperty("firebase.remoteconfig.file");
    }
  }
}
