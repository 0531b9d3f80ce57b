package io.meltelor.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.core.promo.RatePromoTest;
import io.meltelor.start.AppBoot;

/** From the planner: the extended menu's Guides, the Templates tab and the Home tab open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PlannerMenuTest {

  private static boolean isTop(Activity main, Class<?> type) {
    Fragment top = AppBoot.topFragment(main);
    return type.isInstance(top) && top.getView() != null;
  }

  private static PlannerFragment backToPlanner(AppBoot boot, MainActivity main) {
    main.getSupportFragmentManager().popBackStack();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, PlannerFragment.class), 30_000));
    return (PlannerFragment) AppBoot.topFragment(main);
  }

  @Test
  public void guidesTemplatesAndHomeOpenFromThePlanner() {
    AppBoot boot = new AppBoot();
    RatePromoTest.markOnboarded(boot.app());
    MainActivity main = (MainActivity) boot.follow(boot.launch(), 30_000);
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, HomeFragment.class), 30_000));
    AppBoot.topFragment(main).requireView().findViewById(R.id.btnTabPlanner).performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, PlannerFragment.class), 30_000));

    View planner = AppBoot.topFragment(main).requireView();
    planner.findViewById(R.id.btnActionLeft).performClick();
    planner.findViewById(R.id.btnActionGuides).performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, GuidesHomeFragment.class), 30_000));

    backToPlanner(boot, main).requireView().findViewById(R.id.btnTabCreator).performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, TemplatesHomeFragment.class), 30_000));

    View home = backToPlanner(boot, main).requireView().findViewById(R.id.btnTabHome);
    assertTrue("home tab shows", home.getVisibility() == View.VISIBLE);
    home.performClick();
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> isTop(main, HomeFragment.class), 30_000));
  }
}
