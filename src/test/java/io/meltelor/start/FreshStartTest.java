/*
 * Boots the app from its launcher as an onboarded user, with a settings file that sets the home
 * flag to 0, follows it to the planner, taps Add and checks that the active board has exactly one
 * stored row. AppBoot drives each step, and every wait polls the main looper for up to WAIT_MS.
 * The system property is cleared in finally, so later tests in the same JVM do not read this file.
 */
package io.meltelor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.meltelor.R;
import io.meltelor.ui.fragment.PlannerFragment;
import app.account.BoardManager;
import database.DatabaseManager;

/** A fresh start gives the app its default board (with its row) before the planner takes input. */
@RunWith(RobolectricTestRunner.class)
public class FreshStartTest {

  /**
   * Writes the two preference keys that mark onboarding as done; commit writes synchronously, so
   * they are stored before the app is launched.
   */
  private static void markOnboarded(Context context) {
    context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false)
        .putBoolean("onboarding_shown", true)
        .commit();
  }

  @Test
  public void onAFreshStartTheFirstTapOnAddOpensTheAddPanelOfTheDefaultBoard() throws Exception {
    // The file's path reaches the app only through the system property set below, so the file is
    // written first.
    File flags = File.createTempFile("flags", ".json");
    Files.write(flags.toPath(), "{\"app_home_enabled\": 0}".getBytes(StandardCharsets.UTF_8));
    System.setProperty("firebase.remoteconfig.file", flags.getAbsolutePath());
    try {
      AppBoot boot = new AppBoot();
      markOnboarded(boot.app());
      // Grants the three media read permissions on the shadow application before launch; the Add
      // panel's photo strip is checked below.
      org.robolectric.Shadows.shadowOf(boot.app()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
          android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
      // follow returns null if the launcher activity starts nothing within WAIT_MS, and the waits
      // below would then fail.
      Activity main = boot.follow(boot.launch(), AppBoot.WAIT_MS);
      assertTrue("planner shows", boot.waitFor(() -> AppBoot.topFragment(main) instanceof PlannerFragment, AppBoot.WAIT_MS));
      PlannerFragment planner = (PlannerFragment) AppBoot.topFragment(main);
      BoardManager boards = BoardManager.getInstance();
      // The active board can still be null when the planner first shows, so it gets its own wait.
      assertTrue("an active board", boot.waitFor(() -> boards.getActiveBoard() != null, AppBoot.WAIT_MS));

      planner.requireView().findViewById(R.id.btnAdd).performClick();
      assertTrue("the Add panel opens with its photo strip", boot.waitFor(
          () -> planner.requireView().findViewById(R.id.btnAddNext) != null, AppBoot.WAIT_MS));
      // The default board has its row, so linking an account to it is stored.
      String boardId = boards.getActiveBoard().getBoardId();
      // A count of 1 means the default board's row is stored once: neither missing nor doubled.
      assertEquals(1, DatabaseManager.getInstance().getBoardDao().countById(boardId));
    } finally {
      // Runs even when an assertion fails.
      System.clearProperty("firebase.remoteconfig.file");
    }
  }
}
