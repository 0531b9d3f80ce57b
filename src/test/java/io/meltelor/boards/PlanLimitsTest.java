/*
 * Turns on the plan-limits flag through a remote config settings file for the whole class, then
 * tries to add a second board while only the default board is stored. The test expects the
 * create-board sheet to open, a dialog showing the start of the plan-limit message to appear among
 * the sheet's child fragments once an option is tapped, and the board count to stay at one.
 */
package io.meltelor.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.dialog.CreateBoardFragment;

/** With the plan-limits flag on, the free plan keeps one board: adding a second one shows the plan-limit dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlanLimitsTest {

  /**
   * Runs once before the class: writes the flag to a temporary JSON file and names that file in
   * the firebase.remoteconfig.file system property, which must be set before the app starts in the
   * test.
   */
  @BeforeClass
  public static void planLimitsOn() throws Exception {
    File settings = File.createTempFile("remote_config", ".json");
    Files.write(settings.toPath(), "{\"app_plan_limits_enabled\": 1}".getBytes(StandardCharsets.UTF_8));
    System.setProperty("firebase.remoteconfig.file", settings.getPath());
  }

  @AfterClass
  public static void clearSettingsFile() {
    // Clears the property after the class so later test classes start without the flag.
    System.clearProperty("firebase.remoteconfig.file");
  }

  /**
   * Depth-first search of the view tree for a TextView whose text contains the given text; true on
   * the first match.
   */
  private static boolean showsText(View view, String text) {
    if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  @Test
  public void freePlanKeepsOneBoard() {
    AppBoot boot = new AppBoot();
    MainActivity main = CreateBoardTest.openMain(boot);
    // The free plan's one board: the default board the app stores at its start.
    assertTrue("the first board is stored",
        boot.waitFor(() -> DatabaseManager.getInstance().getBoardDao().listAll().size() == 1, AppBoot.WAIT_MS));

    // Starts the add-board flow directly rather than through the drawer's board list.
    main.onAddBoardRequested();
    assertTrue("create board sheet shows", boot.waitFor(() -> {
      Fragment f = CreateBoardTest.findFragment(main, CreateBoardFragment.class);
      return f != null && f.getView() != null;
    }, AppBoot.WAIT_MS));
    Fragment sheet = CreateBoardTest.findFragment(main, CreateBoardFragment.class);
    sheet.requireView().findViewById(R.id.viewIgStoriesOptionBackground).performClick();

    // The message is formatted with an empty argument and cut at its first double space; only that
    // leading text is searched for, so the test does not depend on the value the app fills in.
    // With no double space, indexOf gives -1 and substring throws.
    String message = main.getString(R.string.plan_limits_message, "");
    String start = message.substring(0, message.indexOf("  "));
    // The plan-limit dialog is looked for among the sheet's child fragments, not the activity's.
    assertTrue("plan-limit dialog shows", boot.waitFor(() -> sheet.getChildFragmentManager().getFragments().stream()
        .anyMatch(f -> f.getView() != null && showsText(f.getView(), start)), AppBoot.WAIT_MS));
    // Still one board: the blocked attempt stored nothing.
    assertEquals(1, DatabaseManager.getInstance().getBoardDao().listAll().size());
  }
}
