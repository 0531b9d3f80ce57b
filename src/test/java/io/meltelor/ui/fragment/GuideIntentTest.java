/*
 * Drives the guide screens of MainActivity with guides written straight into the database's
 * insight table. Two tests deliver the guide notification intent, once at creation and once
 * through newIntent to a running activity. The first also follows the card's share button to a
 * chooser. One test taps the planner's Guides action and likes a guide in a row and in the
 * category list, checking that the stored like flags change. Two tests recreate a bare
 * FragmentActivity while a dialog shows and wait for the dialog to be gone.
 */
package io.meltelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import accounts.Insight;
import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.core.ui.dialog.InfoDialog;
import io.meltelor.core.promo.RatePromoTest;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.dialog.InsightCardDialog;

/**
 * The guide notification's intent opens the guides screen with that guide's card; the planner's
 * Guides action opens the guides screen, whose "View all" lists the category.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideIntentTest {

  /** An onboarded app whose guide 7 has been notified. */
  private static AppBoot bootWithGuideSeven() {
    // Onboarding is marked done and guide 7 is stored before any activity is built, so the intent
    // can find the guide in the database.
    AppBoot boot = new AppBoot();
    RatePromoTest.markOnboarded(boot.app());
    Insight guide = new Insight(7, "START", false, 0, "Post at the same time each day", "", "", "");
    guide.setNotifiedOn(1L);
    DatabaseManager.getInstance().getInsightDao().insertInsights(guide);
    return boot;
  }

  /** The intent of guide 7's notification. */
  private static Intent openGuideSeven(AppBoot boot) {
    // The action and the GUIDE_ID extra are plain strings that must match what MainActivity reads;
    // the id 7 matches the guide that bootWithGuideSeven stores.
    return new Intent(boot.app(), MainActivity.class)
        .setAction("ACTION_OPEN_GUIDE")
        .putExtra("GUIDE_ID", 7);
  }

  @Test
  public void openGuideIntentShowsTheGuideCard() {
    AppBoot boot = bootWithGuideSeven();
    // Built with buildActivity rather than AppBoot.start, so boot does not keep this controller;
    // setup takes the activity through resume with the guide intent.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, openGuideSeven(boot)).setup();

    // The guides screen is awaited first and the card second, both found by fragment tag.
    assertTrue("guides screen", boot.waitFor(() -> main.get().getSupportFragmentManager()
        .findFragmentByTag("GuidesHomeFragment") != null, AppBoot.WAIT_MS));
    assertTrue("guide card", boot.waitFor(() -> main.get().getSupportFragmentManager()
        .findFragmentByTag("InsightCardDialog") != null, AppBoot.WAIT_MS));
    Fragment card = main.get().getSupportFragmentManager().findFragmentByTag("InsightCardDialog");
    assertNotNull(card.getView());

    // Share: the share sheet gets the picture saved to the media store.
    card.getView().findViewById(R.id.btnShare).performClick();
    // A one-slot array lets the lambda keep the chooser across polls; getNextStartedActivity
    // removes each intent it returns, so intents that are not choosers are dropped and the chooser
    // is kept once seen.
    Intent[] chooser = new Intent[1];
    assertTrue("share sheet", boot.waitFor(() -> {
      Intent next = shadowOf(main.get()).getNextStartedActivity();
      if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
      return chooser[0] != null;
    }, AppBoot.WAIT_MS));
    // The chooser wraps the send intent; its stream must carry the media store's authority, so a
    // file Uri would fail here.
    Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(MediaStore.AUTHORITY, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
  }

  @Test
  public void openGuideIntentReachesTheRunningApp() {
    AppBoot boot = bootWithGuideSeven();
    // Started with a plain intent; newIntent then delivers the guide intent to this same activity
    // instance.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
        new Intent(boot.app(), MainActivity.class)).setup();

    // The notification's intent reaches the activity that is already showing.
    main.newIntent(openGuideSeven(boot));
    assertTrue("guides screen", boot.waitFor(() -> main.get().getSupportFragmentManager()
        .findFragmentByTag("GuidesHomeFragment") != null, AppBoot.WAIT_MS));
  }

  /** The stored like flags of guides 1 to 12. */
  private static List<Boolean> likes() {
    // blockingGet reads each row on the test thread; the flags are in id order, so comparing two
    // lists shows whether any like changed.
    List<Boolean> likes = new ArrayList<>();
    for (int id = 1; id <= 12; id++) {
      likes.add(DatabaseManager.getInstance().getInsightDao().get(id).blockingGet().getLiked());
    }
    return likes;
  }

  @Test
  public void viewAllOpensTheCategoryList() {
    AppBoot boot = new AppBoot();
    RatePromoTest.markOnboarded(boot.app());
    // Twelve guides in one category, enough for the row's View all button to show, as checked
    // below.
    for (int id = 1; id <= 12; id++) {
      Insight guide = new Insight(id, "START", false, 0, "Guide " + id, "", "", "");
      guide.setNotifiedOn(1L);
      DatabaseManager.getInstance().getInsightDao().insertInsights(guide);
    }
    Activity main = boot.follow(boot.launch(), 30_000);
    // The planner as MainActivity shows it when it is the start screen.
    routing.RoutingKt.replaceIn(PlannerFragment.Companion, ((MainActivity) main).getSupportFragmentManager());
    // The Guides action exists only once the planner's view is in place, so it is waited for
    // before the click.
    assertTrue("planner", boot.waitFor(() -> main.findViewById(R.id.btnActionGuides) != null, 30_000));
    main.findViewById(R.id.btnActionGuides).performClick();
    assertTrue("guide rows", boot.waitFor(() -> {
      RecyclerView rows = main.findViewById(R.id.rvInsight);
      return rows != null && rows.getChildCount() > 0;
    }, 30_000));
    RecyclerView rows = main.findViewById(R.id.rvInsight);
    // A like on a guide of the row is stored.
    List<Boolean> homeBefore = likes();
    // The whole list is compared because the test does not fix which guide the first child shows.
    rows.getChildAt(0).findViewById(R.id.ivLikeBtn).performClick();
    assertTrue("home like stored", boot.waitFor(() -> !likes().equals(homeBefore), AppBoot.WAIT_MS));
    View viewAll = rows.getChildAt(0).findViewById(R.id.btnViewAll);
    // View all is expected only when the category has more guides than the row shows.
    assertTrue("more guides than the row shows", viewAll.getVisibility() == View.VISIBLE);
    viewAll.performClick();
    // The list fragment can be found by its tag before its view exists, so both are required.
    assertTrue("category list", boot.waitFor(() -> {
      Fragment list = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("GuidesListFragment");
      return list != null && list.getView() != null;
    }, 30_000));
    // A like on a guide of the list is stored.
    assertTrue("list rows", boot.waitFor(() -> {
      RecyclerView list = main.findViewById(R.id.rvGuides);
      return list != null && list.getChildCount() > 0;
    }, 30_000));
    List<Boolean> listBefore = likes();
    ((RecyclerView) main.findViewById(R.id.rvGuides)).getChildAt(0).findViewById(R.id.ivLikeBtn).performClick();
    // Same check as the home like, made against a fresh snapshot taken just before the click.
    assertTrue("list like stored", boot.waitFor(() -> !likes().equals(listBefore), AppBoot.WAIT_MS));
  }

  /** Turned while a guide card shows: the card, made again without its guide and caller, closes. */
  @Test
  public void guideCardClosesWhenRecreated() {
    // AppBoot is used only for its waits; the host is a bare FragmentActivity, not the app's
    // launcher.
    AppBoot boot = new AppBoot();
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    InsightCardDialog card = new InsightCardDialog(
        new Insight(7, "START", false, 0, "Post at the same time each day", "", "", ""))
        .showIn(host.get().getSupportFragmentManager());
    assertTrue("card shows", boot.waitFor(() -> card.getView() != null, AppBoot.WAIT_MS));

    // recreate destroys the activity and builds it again, and the fragment manager puts the dialog
    // back on its own.
    host.recreate();
    assertTrue("recreated card closes", boot.waitFor(() -> host.get().getSupportFragmentManager().getFragments()
        .stream().noneMatch(f -> f instanceof InsightCardDialog), AppBoot.WAIT_MS));
  }

  /** Turned while the guides' notice shows: the notice, made again without its texts and caller, closes. */
  @Test
  public void infoDialogClosesWhenRecreated() {
    AppBoot boot = new AppBoot();
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    // The notice is built with a title only and shown in the bare host.
    InfoDialog dialog = InfoDialog.Companion.newBuilder().setTitle("Guides").show(host.get().getSupportFragmentManager());
    assertTrue("notice shows", boot.waitFor(() -> dialog.getView() != null, AppBoot.WAIT_MS));

    host.recreate();
    assertTrue("recreated notice closes", boot.waitFor(() -> host.get().getSupportFragmentManager().getFragments()
        .stream().noneMatch(f -> f instanceof InfoDialog), AppBoot.WAIT_MS));
  }
}
