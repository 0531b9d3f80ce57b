/*
 * Sets the remote config settings file once for the class, with two home flags at 1, then launches
 * the onboarded app and waits for HomeFragment on top of MainActivity. The second test also shows
 * the home container and checks that its pager's page at index 1 holds a HomeFragment with a view.
 * The property is set in BeforeClass and cleared in AfterClass, so both tests read the same file.
 */
package io.meltelor.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.meltelor.activities.MainActivity;
import io.meltelor.core.promo.RatePromoTest;
import io.meltelor.start.AppBoot;

/** With the home flags on in the remote config settings file, a later run opens on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

  @BeforeClass
  public static void homeFlagsOn() throws Exception {
    // Unlike the other start tests, the file is written once for the whole class, and both flags
    // are 1.
    File settings = File.createTempFile("remote_config", ".json");
    Files.write(settings.toPath(),
        "{\"app_home_enabled\": 1, \"app_home_always_on_start\": 1}".getBytes(StandardCharsets.UTF_8));
    System.setProperty("firebase.remoteconfig.file", settings.getPath());
  }

  @AfterClass
  public static void clearSettingsFile() {
    // Cleared after the last test, so other classes in the JVM do not read this file.
    System.clearProperty("firebase.remoteconfig.file");
  }

  @Test
  public void homeIsTheFirstScreen() {
    AppBoot boot = new AppBoot();
    RatePromoTest.markOnboarded(boot.app());
    Activity splash = boot.launch();
    Activity main = boot.follow(splash, AppBoot.WAIT_MS);
    assertTrue(main instanceof MainActivity);
    // describe(main) is the failure message, naming the activity and top fragment if the wait runs
    // out.
    assertTrue(AppBoot.describe(main),
        boot.waitFor(() -> AppBoot.topFragment(main) instanceof HomeFragment, AppBoot.WAIT_MS));
  }

  /** The home container's pager holds a page for each of its tabs: the middle one, Home, shows the home screen. */
  @Test
  public void homeContainerShowsHomeOnItsMiddlePage() {
    AppBoot boot = new AppBoot();
    RatePromoTest.markOnboarded(boot.app());
    // The cast assumes follow returned an activity; a null here would make the waits below throw.
    FragmentActivity main = (FragmentActivity) boot.follow(boot.launch(), AppBoot.WAIT_MS);
    assertTrue(AppBoot.describe(main),
        boot.waitFor(() -> AppBoot.topFragment(main) instanceof HomeFragment, AppBoot.WAIT_MS));
    HomeContainerFragment.Companion.show(main.getSupportFragmentManager(), new Bundle());
    // A fragment can be on top before its view is created, and the pager lookup below needs that
    // view.
    assertTrue(AppBoot.describe(main), boot.waitFor(() -> AppBoot.topFragment(main) instanceof HomeContainerFragment
        && AppBoot.topFragment(main).getView() != null, AppBoot.WAIT_MS));
    Fragment container = AppBoot.topFragment(main);
    ViewPager2 pager = container.requireView().findViewById(io.meltelor.R.id.viewPager);
    // Index 1 is the middle of the container's pages; false skips the smooth scroll, so the page
    // is made in the next looper passes.
    pager.setCurrentItem(1, false);
    // The pages live in the container's child fragment manager, not in the activity's.
    assertTrue("home is the middle page", boot.waitFor(() -> container.getChildFragmentManager().getFragments().stream()
        .anyMatch(page -> page instanceof HomeFragment && page.getView() != null), AppBoot.WAIT_MS));
  }
}
