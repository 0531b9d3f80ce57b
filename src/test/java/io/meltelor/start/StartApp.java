package io.meltelor.start;

import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * The start command: boots the app from the manifest's launcher under Robolectric, follows it to
 * its first screen, prints which activity and fragment show and saves a PNG of the screen.
 * Runs only when asked: {@code mvn -B -o test -Dtest=StartApp -Dstart.png=target/start.png}.
 * Options: {@code -Dstart.onboarded=true} (a later run: onboarding already seen),
 * {@code -Dstart.share=/path/image.jpg} (hands MainActivity that image as shared in).
 * The report is also written to target/start.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    String png = System.getProperty("start.png");
    assumeTrue("start.png not set", png != null && !png.isEmpty());
    AppBoot boot = new AppBoot();
    if (Boolean.getBoolean("start.onboarded")) {
      boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
          .putBoolean("pref_is_first_start", false)
          .putBoolean("onboarding_shown", true)
          .commit();
    }
    StringBuilder report = new StringBuilder();
    Activity activity = boot.launch();
    report.append("launcher: ").append(AppBoot.describe(activity)).append('\n');
    Activity next = boot.follow(activity, AppBoot.WAIT_MS);
    while (next != null) {
      activity = next;
      report.append("started: ").append(AppBoot.describe(activity)).append('\n');
      next = boot.follow(activity, 1500);
    }
    String share = System.getProperty("start.share");
    if (share != null && !share.isEmpty()) {
      Intent intent = new Intent(Intent.ACTION_SEND)
          .setClassName(boot.app(), "io.meltelor.activities.MainActivity")
          .setType("image/*")
          .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share)));
      activity = boot.start(intent);
      boot.waitFor(() -> false, 1500);
      report.append("shared in: ").append(AppBoot.describe(activity)).append('\n');
    }
    boot.waitFor(() -> false, 500);
    report.append("showing: ").append(AppBoot.describe(activity)).append('\n');
    AppBoot.savePng(activity, new File(png));
    report.append("png: ").append(new File(png).getAbsolutePath()).append('\n');
    System.out.print(report);
    try (PrintWriter out = new PrintWriter(new File("target/start.txt"), StandardCharsets.UTF_8.name())) {
      out.print(report);
    }
  }
}
