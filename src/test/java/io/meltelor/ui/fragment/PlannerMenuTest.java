/*
 * Boots the app under Robolectric through AppBoot, opens the planner from the home screen and
 * drives it with performClick. After each screen change it asserts that AppBoot.waitFor sees the
 * expected fragment on top with a view, and uses AppBoot.describe as the failure text.
 * backToPlanner returns to the planner from a screen it opened, and pickDay taps one day in the
 * date picker's views. The sheet test leaves the app aside and hosts each sheet in its own bare
 * FragmentActivity.
 */
package io.meltelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import accounts.Account;
import app.core.AppConfig;
import kotlin.Unit;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.core.promo.RatePromoTest;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.dialog.AccountSwitchNoticeDialog;
import io.meltelor.ui.dialog.InstagramPostOptionsSheetFragment;
import io.meltelor.ui.dialog.PostRestoreFragment;

/**
 * From the planner: the extended menu's Guides, the Templates tab and the Home tab open their
 * screens; a publication date picked west of UTC keeps its day.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannerMenuTest {

  /**
   * A fragment counts only once its view exists, so callers can call requireView() on it right
   * after the wait.
   */
  private static boolean isTop(Activity main, Class<?> type) {
    Fragment top = AppBoot.topFragment(main);
    return type.isInstance(top) && top.getView() != null;
  }

  /**
   * popBackStack only schedules the pop, so this waits for a PlannerFragment with a view to be on
   * top again and returns it; callers look buttons up in its current view, not in one fetched
   * earlier.
   */
  private static PlannerFragment backToPlanner(AppBoot boot, MainActivity main) {
    main.getSupportFragmentManager().popBackStack();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, PlannerFragment.class), 30_000));
    return (PlannerFragment) AppBoot.topFragment(main);
  }

  private static MainActivity openPlanner(AppBoot boot) {
    RatePromoTest.markOnboarded(boot.app());
    MainActivity main = (MainActivity) boot.follow(boot.launch(), 30_000);
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, HomeFragment.class), 30_000));
    AppBoot.topFragment(main).requireView().findViewById(R.id.btnTabPlanner).performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, PlannerFragment.class), 30_000));
    return main;
  }

  /** Taps the day cell whose item is utcDay in the date picker's month grids. */
  private static boolean pickDay(View view, long utcDay) {
    // The search is depth-first: a GridView is searched by adapter item, where only a Long equal
    // to utcDay matches, and other ViewGroups by their children; the first grid holding the day
    // ends the search with performItemClick's result.
    if (view instanceof GridView) {
      GridView grid = (GridView) view;
      for (int i = 0; i < grid.getAdapter().getCount(); i++) {
        if (Long.valueOf(utcDay).equals(grid.getAdapter().getItem(i))) {
          // getChildAt counts laid-out children, so adapter position i is shifted by the first
          // visible position: position 12 with 7 first visible is child 5.
          return grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getAdapter().getItemId(i));
        }
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (pickDay(((ViewGroup) view).getChildAt(i), utcDay)) return true;
      }
    }
    return false;
  }

  @Test
  public void guidesTemplatesAndHomeOpenFromThePlanner() {
    AppBoot boot = new AppBoot();
    MainActivity main = openPlanner(boot);

    View planner = AppBoot.topFragment(main).requireView();
    planner.findViewById(R.id.btnActionLeft).performClick();
    planner.findViewById(R.id.btnActionGuides).performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, GuidesHomeFragment.class), 30_000));

    backToPlanner(boot, main).requireView().findViewById(R.id.btnTabCreator).performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, TemplatesHomeFragment.class), 30_000));

    View home = backToPlanner(boot, main).requireView().findViewById(R.id.btnTabHome);
    // performClick runs the listener even on a hidden view, so visibility is asserted on its own
    // first.
    assertTrue("home tab shows", home.getVisibility() == View.VISIBLE);
    home.performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, HomeFragment.class), 30_000));
  }

  @Test
  public void aPublicationDatePickedWestOfUtcKeepsItsDay() {
    // The default zone is JVM-wide, so it is restored in finally and a failed assertion doesn't
    // leave later tests in New York time.
    TimeZone saved = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      AppBoot boot = new AppBoot();
      PlannerFragment planner = (PlannerFragment) AppBoot.topFragment(openPlanner(boot));
      // With New York as the default zone and seconds cleared, the request is 20:30 on the 10th
      // under daylight time (UTC-4), which is 00:30 on the 11th in UTC, so taking the UTC day of
      // this instant would give the wrong day.
      Calendar request = Calendar.getInstance();
      request.clear();
      request.set(2026, Calendar.MARCH, 10, 20, 30);
      long[] picked = {0};
      planner.showDatePicker(request.getTimeInMillis(), ms -> {
        picked[0] = ms;
        return kotlin.Unit.INSTANCE;
      });
      boot.idle();

      MaterialDatePicker<?> datePicker =
          (MaterialDatePicker<?>) planner.getChildFragmentManager().findFragmentByTag("MaterialDatePicker");
      // MaterialDatePicker's selection is the UTC midnight of a day, so the expected value comes
      // from a cleared UTC calendar.
      Calendar utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      utcDay.clear();
      utcDay.set(2026, Calendar.MARCH, 10);
      assertEquals("the picker opens on the request's day", utcDay.getTimeInMillis(), datePicker.getSelection());

      // Hour and smaller fields stay cleared, so this is UTC midnight of the 5th, which in New
      // York (UTC-5, before daylight time) is 19:00 on the 4th.
      utcDay.set(2026, Calendar.MARCH, 5);
      assertTrue("the 5th shows", pickDay(datePicker.requireView(), utcDay.getTimeInMillis()));
      datePicker.requireView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
      boot.idle();
      Fragment timePicker = planner.getChildFragmentManager().findFragmentByTag("MaterialTimePicker");
      // OK is clicked with the time left as shown, so the hour asserted below is whatever the time
      // picker opened with.
      timePicker.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
      boot.idle();

      Calendar result = Calendar.getInstance();
      result.setTimeInMillis(picked[0]);
      assertEquals("picked day", 5, result.get(Calendar.DAY_OF_MONTH));
      assertEquals("kept hour", 20, result.get(Calendar.HOUR_OF_DAY));
    } finally {
      TimeZone.setDefault(saved);
    }
  }

  /**
   * Turned while a planner sheet shows (account switch notice, post options, copy to board): each,
   * made again without its accounts, post state or action and its caller, closes.
   */
  @Test
  public void plannerSheetsCloseWhenRecreated() {
    AppBoot boot = new AppBoot();
    Account account = new Account();
    account.setIgUsername("alice");
    List<Function<FragmentManager, DialogFragment>> sheets = Arrays.asList(
        fm -> { AccountSwitchNoticeDialog d = new AccountSwitchNoticeDialog(account, account); d.show(fm); return d; },
        fm -> { InstagramPostOptionsSheetFragment d = new InstagramPostOptionsSheetFragment((AppConfig) boot.app());
                d.showSheet(fm, false, 0, action -> Unit.INSTANCE); return d; },
        fm -> { PostRestoreFragment d = new PostRestoreFragment(2, 1, true); d.show(fm, "restore"); return d; });
    for (Function<FragmentManager, DialogFragment> show : sheets) {
      // A fresh bare FragmentActivity for each sheet means the emptiness check sees only that
      // sheet and none of the app's fragments.
      ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
      DialogFragment sheet = show.apply(host.get().getSupportFragmentManager());
      assertTrue("sheet shows", boot.waitFor(() -> sheet.getView() != null, AppBoot.WAIT_MS));

      // recreate() builds a new activity that restores the saved fragments, and host.get() then
      // returns it; the restored sheet must dismiss itself for that activity's fragment list to
      // empty.
      host.recreate();
      assertTrue(sheet.getClass().getSimpleName() + " closes when recreated", boot.waitFor(() -> host.get()
          .getSupportFragmentManager().getFragments().isEmpty(), AppBoot.WAIT_MS));
    }
  }
}
