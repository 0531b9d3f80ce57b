/*
 * Checks remote flags before and after a fetch. After defaults load, home is enabled and the basic
 * caption limit is 10. Pointing the firebase.remoteconfig.file property at a JSON file and
 * fetching turns home off and sets the limit to 25. A second case shows that a mandatory version
 * of 3.10.0 switches the mandatory version check on.
 */
package app.remote;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Remote flags answer with the app's defaults until a fetch activates the values from the settings file. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFlagsTest {

    /**
     * Clears the settings file property after each test, so the next test starts without a file
     * left from this one.
     */
    @After
    public void clearSettingsFile() {
        System.clearProperty("firebase.remoteconfig.file");
    }

    @Test
    public void defaultsBeforeFetchThenFetchedValues() throws Exception {
        RemoteConfig.Companion.getInstance((Application) ApplicationProvider.getApplicationContext());
        RemoteConfigFlags.loadDefaults();
        assertEquals(Boolean.TRUE, RemoteConfigFlags.INSTANCE.getHomeEnabled().blockingGet());
        assertEquals(10L, (long) RemoteConfigFlags.INSTANCE.getGenCaptionBasicLimit().blockingGet());

        File settings = File.createTempFile("remote_config", ".json");
        // Flags are numbers in the file: the 0 given for app_home_enabled reads back as false.
        Files.write(settings.toPath(), "{\"app_home_enabled\": 0, \"app_gen_caption_basic_limit\": 25}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteconfig.file", settings.getPath());

        var fetch = RemoteConfigFlags.fetchRemoteConfig().test();
        // The fetch completes only after the main looper runs its posted work, so the looper is
        // idled before the completion check.
        ShadowLooper.idleMainLooper();
        fetch.assertComplete();
        assertEquals(Boolean.FALSE, RemoteConfigFlags.INSTANCE.getHomeEnabled().blockingGet());
        assertEquals(25L, (long) RemoteConfigFlags.INSTANCE.getGenCaptionBasicLimit().blockingGet());
    }

    @Test
    public void mandatoryVersionWithTwoDigitMinorIsNewer() throws Exception {
        RemoteConfig.Companion.getInstance((Application) ApplicationProvider.getApplicationContext());
        RemoteConfigFlags.loadDefaults();
        File settings = File.createTempFile("remote_config", ".json");
        Files.write(settings.toPath(), "{\"app_mandatory_version\": \"3.10.0\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteconfig.file", settings.getPath());

        var fetch = RemoteConfigFlags.fetchRemoteConfig().test();
        ShadowLooper.idleMainLooper();
        fetch.assertComplete();
        assertEquals(Boolean.TRUE, RemoteConfigFlags.INSTANCE.getMandatoryVersionCheck().blockingGet());
    }
}
