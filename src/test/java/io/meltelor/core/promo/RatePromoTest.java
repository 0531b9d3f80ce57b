/*
 * Checks when the rate dialog is shown. Saved session state puts the app just past half an hour of
 * use after three sessions; the first MainActivity started is then session four, which must show
 * no dialog, and the next is session five, which must show the rate dialog and still no update
 * dialog. The two public static helpers are shared with UpdatePromoTest.
 */
package io.meltelor.core.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import io.meltelor.activities.MainActivity;
import io.meltelor.start.AppBoot;

/**
 * The rate dialog comes through the Application's PromoManager from the fifth session after half an
 * hour of use, not before; with no newer version in the remote config the update dialog never shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromoTest {

  /**
   * Dialogs are found by fragment tag in the activity's support manager, so a dialog counts as
   * showing as soon as it has been added there.
   */
  public static boolean showing(FragmentActivity activity, String tag) {
    return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
  }

  /**
   * Same preference values as CreateBoardTest.openMain, so MainActivity is not sent to first-start
   * or onboarding screens.
   */
  public static void markOnboarded(Context context) {
    context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false)
        .putBoolean("onboarding_shown", true)
        .commit();
  }

  @Test
  public void rateDialogShowsFromTheFifthSessionOnly() {
    AppBoot boot = new AppBoot();
    markOnboarded(boot.app());
    // session_id 3 and elapsed_millis of 31 minutes put the use time over half an hour and make
    // the next launch session four.
    boot.app().getSharedPreferences("ActivityPreferences", Context.MODE_PRIVATE).edit()
        .putInt("session_id", 3)
        .putLong("elapsed_millis", TimeUnit.MINUTES.toMillis(31))
        .commit();

    // Session 4: too early.
    ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
    // Gives a rate dialog 1500 ms to appear, so the assertions below are not checked too early to
    // catch one.
    boot.waitFor(() -> showing(first.get(), "RateUsDialog"), 1500);
    assertFalse(showing(first.get(), "RateUsDialog"));
    assertFalse(showing(first.get(), "UpdateDialog"));
    // Taken through its whole lifecycle so the next activity is counted as a new session.
    first.pause().stop().destroy();

    // Session 5: shown.
    ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue("rate dialog shows", boot.waitFor(() -> showing(second.get(), "RateUsDialog"), AppBoot.WAIT_MS));
    assertFalse(showing(second.get(), "UpdateDialog"));
  }
}
