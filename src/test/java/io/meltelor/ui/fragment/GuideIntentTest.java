package io.meltelor.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import accounts.Insight;
import database.DatabaseManager;
import io.meltelor.activities.MainActivity;
import io.meltelor.core.promo.RatePromoTest;
import io.meltelor.start.AppBoot;

/** The guide notification's intent opens the guides screen with that guide's card. */
@RunWith(RobolectricTestRunner.class)
public class GuideIntentTest {

  @Test
  public void openGuideIntentShowsTheGuideCard() {
    AppBoot boot = new AppBoot();
    RatePromoTest.markOnboarded(boot.app());
    Insight guide = new Insight(7, "START", false, 0, "Post at the same time each day", "", "", "");
    guide.setNotifiedOn(1L);
    DatabaseManager.getInstance().getInsightDao().insertInsights(guide);

    Intent intent = new Intent(boot.app(), MainActivity.class)
        .setAction("ACTION_OPEN_GUIDE")
        .putExtra("GUIDE_ID", 7);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();

    assertTrue("guides screen", boot.waitFor(() -> main.get().getSupportFragmentManager()
        .findFragmentByTag("GuidesHomeFragment") != null, AppBoot.WAIT_MS));
    assertTrue("guide card", boot.waitFor(() -> main.get().getSupportFragmentManager()
        .findFragmentByTag("InsightCardDialog") != null, AppBoot.WAIT_MS));
    Fragment card = main.get().getSupportFragmentManager().findFragmentByTag("InsightCardDialog");
    assertNotNull(card.getView());
  }
}
