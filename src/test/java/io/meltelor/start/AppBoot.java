package io.meltelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Boots the app the way the launcher does and follows it from screen to screen. */
public final class AppBoot {

  /** The bound of a wait for the app's own signals: met at once on a fast machine, and by a slow 2-core one. */
  public static final long WAIT_MS = 30_000;

  private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

  public Application app() {
    return ApplicationProvider.getApplicationContext();
  }

  /** The activity the manifest names for MAIN / LAUNCHER. */
  public ComponentName launcher() {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app().getPackageName());
    List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
    if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
    return new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
  }

  public Activity launch() {
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setComponent(launcher());
    return start(intent);
  }

  @SuppressWarnings("unchecked")
  public Activity start(Intent intent) {
    try {
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      ActivityController<? extends Activity> controller =
          Robolectric.buildActivity(type, intent).setup();
      controllers.add(controller);
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  public void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Runs the main looper (real time passes for the app's timers) until the activity starts another
   * one, which is then started; returns it, or null when none starts within the time.
   */
  public Activity follow(Activity from, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (System.currentTimeMillis() < end) {
      idle();
      Intent next = shadowOf(from).getNextStartedActivity();
      if (next != null) return start(next);
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
    }
    return null;
  }

  /**
   * Runs the main looper until the condition holds or the time is up. A condition that throws while
   * the app is still filling what it reads counts as not yet met; at the end it is read once more.
   */
  public boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (System.currentTimeMillis() < end) {
      idle();
      try {
        if (condition.getAsBoolean()) return true;
      } catch (RuntimeException notYet) {
        // not filled yet
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return condition.getAsBoolean();
  }

  /** The visible fragment on top of the activity's fragment manager, or null. */
  public static Fragment topFragment(Activity activity) {
    if (!(activity instanceof FragmentActivity)) return null;
    List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
    for (int i = fragments.size() - 1; i >= 0; i--) {
      Fragment fragment = fragments.get(i);
      if (fragment.isAdded() && !fragment.isHidden()) return fragment;
    }
    return null;
  }

  public static String describe(Activity activity) {
    Fragment fragment = topFragment(activity);
    return "activity=" + activity.getClass().getName()
        + " fragment=" + (fragment == null ? "none" : fragment.getClass().getName());
  }

  /** Draws the activity's window into a PNG file. */
  public static void savePng(Activity activity, File file) throws IOException {
    View decor = activity.getWindow().getDecorView();
    int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
    int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
    if (decor.getWidth() == 0) {
      decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, width, height);
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) parent.mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
