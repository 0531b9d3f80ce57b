/*
 * Writes a newer app version into a remote config settings file for the whole class, starts
 * MainActivity once as an onboarded user and expects the update dialog in that first session with
 * no rate dialog. It reuses RatePromoTest's helpers for onboarding and dialog lookup by tag.
 */
package io.meltelor.core.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.meltelor.activities.MainActivity;
import io.meltelor.start.AppBoot;

/**
 * A newer version in the remote config settings file brings the update dialog through the
 * Application's PromoManager in the first session; the rate dialog stays away.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromoTest {

  /**
   * Runs once before the class: the version string goes to a temporary JSON file named in the
   * firebase.remoteconfig.file system property, which must be set before the activity starts.
   */
  @BeforeClass
  public static void newerVersionInRemoteConfig() throws Exception {
    File settings = File.createTempFile("remote_config", ".json");
    Files.write(settings.toPath(), "{\"app_latest_version\": \"9.9.9\"}".getBytes(StandardCharsets.UTF_8));
    System.setProperty("firebase.remoteconfig.file", settings.getPath());
  }

  @AfterClass
  public static void clearSettingsFile() {
    // Cleared after the class so other test classes do not see the newer version.
    System.clearProperty("firebase.remoteconfig.file");
  }

  @Test
  public void updateDialogShowsWhenANewerVersionIsOut() {
    AppBoot boot = new AppBoot();
    RatePromoTest.markOnboarded(boot.app());
    // No session state is written, so this is the first session, too early for the rate dialog.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue("update dialog shows",
        boot.waitFor(() -> RatePromoTest.showing(main.get(), "UpdateDialog"), AppBoot.WAIT_MS));
    assertFalse(RatePromoTest.showing(main.get(), "RateUsDialog"));
  }
}
