package app.postcover;

import static io.meltelor.start.AppBoot.WAIT_MS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import app.account.BoardManager;
import database.DatabaseManager;
import io.meltelor.R;
import io.meltelor.activities.MainActivity;
import io.meltelor.model.Board;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.fragment.PlannerFragment;

/**
 * The planner's Adjust tab: a post's cover editor opens on the selected post; cancel leaves the stored cover as it was,
 * confirm stores the rotated and scaled cover and the grid shows it.
 */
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
    // The board keeps the posts of a test that ran before in this process, as a device does.
    share(image("one.jpg"));
    share(image("two.jpg"));
    waitFor("the posts in the grid", () -> planner.getBinding().postsList.getChildCount() == planner.getPostAdapter().getItemCount());

    planner.requireView().findViewById(R.id.btnAdjust).performClick();
    waitFor("adjust tab open", () -> planner.getPostAdapter().isModificationMode());

    tap(planner.getBinding().postsList.getChildAt(0));
    waitFor("cover editor shows the post", () -> coverView() != null
        && ((android.widget.TextView) coverView().findViewById(R.id.tvRotateAngle)).length() > 0);
    return storedCover(planner.getPostAdapter().getItem(0).getId());
  }

  private void share(Uri image) {
    int posts = boardPosts() + 1;
    Activity main = boot.start(new Intent(Intent.ACTION_SEND)
        .setClassName(boot.app(), MainActivity.class.getName())
        .setType("image/jpeg")
        .putExtra(Intent.EXTRA_STREAM, image));
    waitFor("planner shows", () -> AppBoot.topFragment(main) instanceof PlannerFragment);
    planner = (PlannerFragment) AppBoot.topFragment(main);
    waitFor(posts + " posts saved", () -> boardPosts() == posts && planner.getPostAdapter().getItemCount() == posts);
  }

  private static int boardPosts() {
    Board board = BoardManager.getInstance().getActiveBoard();
    return board == null ? 0 : DatabaseManager.getInstance().getPostDao().getUnpublishedLocalByBoard(board.getBoardId()).size();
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

  /** The colour a view shows at a point given as fractions of its size. */
  private static int shown(View view, float x, float y) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
  }

  @Test
  public void confirmingStoresTheRotatedAndScaledCover() throws Exception {
    File cover = openAdjustOnFirstPost();
    int height = BitmapFactory.decodeFile(cover.getPath()).getHeight();

    coverView().findViewById(R.id.btnRotate90).performClick();
    planner.requireView().findViewById(R.id.btnScale).performClick();
    View wheel = coverView().findViewById(R.id.wheelScale);
    waitFor("scale wheel shows", () -> wheel.isShown() && wheel.getWidth() > 0);
    // Drags the wheel leftwards twice its width: zooms in.
    long now = SystemClock.uptimeMillis();
    wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth(), 1, 0));
    for (int x = wheel.getWidth(); x >= -wheel.getWidth(); x -= 10) {
      wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 1, 0));
    }
    wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 1, 0));
    coverView().findViewById(R.id.btnDone).performClick();
    waitFor("adjust panel closes", () -> !planner.getPostAdapter().isModificationMode());

    // Red left and blue right turned a quarter: red on top, blue below; the crop keeps the
    // cover's 2:1 frame, which the turned picture fills at its own width when not zoomed in.
    Bitmap saved = BitmapFactory.decodeFile(cover.getPath());
    int top = saved.getPixel(saved.getWidth() - 5, 5), below = saved.getPixel(5, saved.getHeight() - 5);
    assertTrue("red on top", Color.red(top) > 200 && Color.blue(top) < 60);
    assertTrue("blue below", Color.blue(below) > 200 && Color.red(below) < 60);
    assertTrue("zoomed in: " + saved.getWidth(), saved.getWidth() < height * 0.95);
    View cell = planner.getBinding().postsList.getChildAt(0).findViewById(R.id.ivMedia);
    waitFor("the grid shows red on top", () -> Color.red(shown(cell, 0.75f, 0.25f)) > 200);
  }
}
