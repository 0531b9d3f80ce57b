package app.postcover;

import static io.meltelor.start.AppBoot.WAIT_MS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.fragment.PlannerFragment;

/** The planner's Adjust tab: a post's cover editor opens on the selected post; cancel leaves the stored cover as it was. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostCoverAdjustTest {

  private AppBoot boot;
  private PlannerFragment planner;

  private Bitmap frame;

  /**
   * Waits with the app's clock running and its window drawn frame by frame, as a screen does, so
   * its transitions and gestures come to their end.
   */
  private void waitFor(String what, BooleanSupplier condition) {
    assertTrue(what, boot.waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (planner != null && planner.getView() != null && planner.requireView().getWidth() > 0) {
        View window = planner.requireActivity().getWindow().getDecorView();
        if (frame == null) frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
      }
      return condition.getAsBoolean();
    }, WAIT_MS));
  }

  /** A picture red on the left half and blue on the right. */
  private Uri image(String name) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    Canvas right = new Canvas(bitmap);
    right.clipRect(200, 0, 400, 200);
    right.drawColor(Color.BLUE);
    File file = new File(boot.app().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    return Uri.fromFile(file);
  }

  /** Shares two images into the planner, opens Adjust and taps the first post; returns its stored cover file. */
  private File openAdjustOnFirstPost() throws Exception {
    boot = new AppBoot();
    boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false).putBoolean("onboarding_shown", true).commit();
    // One share each: posts shared together get the same id under Robolectric's still clock.
    share(image("one.jpg"), 1);
    share(image("two.jpg"), 2);
    waitFor("two posts in the grid", () -> planner.getBinding().postsList.getChildCount() == 2);

    planner.requireView().findViewById(R.id.btnAdjust).performClick();
    waitFor("adjust tab open", () -> planner.getPostAdapter().isModificationMode());

    tap(planner.getBinding().postsList.getChildAt(0));
    waitFor("cover editor shows the post", () -> coverView() != null
        && ((android.widget.TextView) coverView().findViewById(R.id.tvRotateAngle)).length() > 0);
    return storedCover(planner.getPostAdapter().getItem(0).getId());
  }

  private void share(Uri image, int posts) {
    Activity main = boot.start(new Intent(Intent.ACTION_SEND)
        .setClassName(boot.app(), MainActivity.class.getName())
        .setType("image/jpeg")
        .putExtra(Intent.EXTRA_STREAM, image));
    waitFor("planner shows", () -> AppBoot.topFragment(main) instanceof PlannerFragment);
    planner = (PlannerFragment) AppBoot.topFragment(main);
    waitFor(posts + " posts saved", () -> planner.getPostAdapter().getItemCount() == posts);
  }

  /** The cover file of the post as its row in the database names it. */
  private static File storedCover(long postId) {
    return new File(DatabaseManager.getInstance().getMediaDao().getFirstByPostId(postId).getLocalPath());
  }

  private PostCoverModificationView coverView() {
    View view = planner.requireView().findViewById(R.id.controlsRoot);
    return view instanceof PostCoverModificationView && view.isLaidOut() ? (PostCoverModificationView) view : null;
  }

  private void tap(View cell) {
    RecyclerView list = planner.getBinding().postsList;
    float x = cell.getX() + cell.getWidth() / 2f;
    float y = cell.getY() + cell.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test
  public void cancellingLeavesTheCoverAsItWas() throws Exception {
    File cover = openAdjustOnFirstPost();
    byte[] before = Files.readAllBytes(cover.toPath());

    coverView().findViewById(R.id.btnRotate90).performClick();
    coverView().findViewById(R.id.btnCancel).performClick();
    waitFor("adjust panel closes", () -> !planner.getPostAdapter().isModificationMode());

    assertArrayEquals(before, Files.readAllBytes(cover.toPath()));
  }
}
