package io.meltelor.media;

import static io.meltelor.media.PickAndEditTest.boardPosts;
import static io.meltelor.media.PickAndEditTest.gallery;
import static io.meltelor.media.PickAndEditTest.plannerWithAddPanel;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import io.meltelor.R;
import io.meltelor.media.ui.fragment.MediaSelectorFragment;
import io.meltelor.start.AppBoot;

/** The planner's Add panel: the photo tapped in its strip is the one "Add next" adds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStripTest {

  @Test
  public void addNextAddsThePhotoTappedInTheStrip() throws Exception {
    addsEachTappedPhoto(6, 0, 2, 5, 3);
  }

  /** Three photos fill less than two strip widths: the middle and the last one scroll to the start all the same. */
  @Test
  public void aShortStripAddsEachTappedPhoto() throws Exception {
    addsEachTappedPhoto(3, 1, 0, 2);
  }

  private static void addsEachTappedPhoto(int galleryPhotos, int... taps) throws Exception {
    AppBoot boot = new AppBoot();
    File[] photos = gallery(boot, galleryPhotos);
    io.meltelor.ui.fragment.PlannerFragment planner = plannerWithAddPanel(boot);
    View panel = (View) planner.requireView().findViewById(R.id.btnAddNext).getParent();
    RecyclerView strip = panel.findViewById(R.id.recyclerView);
    assertTrue("the strip lists the gallery", boot.waitFor(() -> strip.getAdapter().getItemCount() == galleryPhotos, AppBoot.WAIT_MS));

    // Each tapped photo, the first and the last included, is the one added: the strip scrolls it to its start
    // and selects it when it comes to rest there.
    // The board the app's start switched to may hold an earlier test's posts: only new posts count.
    java.util.Set<Object> seen = new java.util.HashSet<>();
    for (io.meltelor.model.Post post : boardPosts()) seen.add(post.getId());
    int before = seen.size();
    for (int k = 0; k < taps.length; k++) {
      int tap = taps[k], count = before + k + 1;
      if (strip.findViewHolderForAdapterPosition(tap) == null) strip.scrollToPosition(0); // back to the start, as the panel reopens
      assertTrue("photo " + tap + " is laid out", boot.waitFor(() -> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return strip.findViewHolderForAdapterPosition(tap) != null;
      }, AppBoot.WAIT_MS));
      strip.findViewHolderForAdapterPosition(tap).itemView.performClick();
      boot.waitFor(() -> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
      }, AppBoot.WAIT_MS);
      panel.findViewById(R.id.btnAddNext).performClick();

      assertTrue("a post is added", boot.waitFor(() -> boardPosts().size() == count, AppBoot.WAIT_MS));
      byte[] tapped = Files.readAllBytes(photos[tap].toPath());
      boolean added = false;
      for (io.meltelor.model.Post post : boardPosts()) {
        if (!seen.add(post.getId())) continue;
        File stored = new File(database.DatabaseManager.getInstance().getMediaDao().getFirstByPostId(post.getId()).getImagePath());
        added |= java.util.Arrays.equals(tapped, Files.readAllBytes(stored.toPath()));
      }
      assertTrue("photo " + tap + " is the one added", added);
    }
  }
}
