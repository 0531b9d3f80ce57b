package io.meltelor.media;

import static io.meltelor.media.PickAndEditTest.boardPosts;
import static io.meltelor.media.PickAndEditTest.gallery;
import static io.meltelor.media.PickAndEditTest.plannerWithAddPanel;
import static org.junit.Assert.assertEquals;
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

  /**
   * A scroll that comes to rest with a photo only partly in view selects no photo there: only the photo the strip
   * then snaps to its start is selected.
   */
  @Test
  public void aPartlyShownPhotoIsNotSelected() throws Exception {
    AppBoot boot = new AppBoot();
    File[] photos = gallery(boot, 6);
    io.meltelor.ui.fragment.PlannerFragment planner = plannerWithAddPanel(boot);
    View panel = (View) planner.requireView().findViewById(R.id.btnAddNext).getParent();
    RecyclerView strip = panel.findViewById(R.id.recyclerView);
    assertTrue("the strip lists the gallery", boot.waitFor(() -> strip.getAdapter().getItemCount() == 6, AppBoot.WAIT_MS));
    assertTrue("photo 0 is laid out", boot.waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null, AppBoot.WAIT_MS));
    // The strip starts on photo 0, and its frame stays on once the rows after it are bound.
    assertTrue("photo 0 shows as selected", strip.findViewHolderForAdapterPosition(0).itemView.isSelected());
    // The panel's own listener still hears each selection; the test notes which photos they were.
    io.meltelor.ui.view.SimplePhotoSelectView view = (io.meltelor.ui.view.SimplePhotoSelectView) panel.getParent();
    app.postcover.PhotoSelectCallback listener = view.getSimplePhotoSelectListener();
    java.util.List<String> selected = new java.util.ArrayList<>();
    view.setSimplePhotoSelectListener((app.postcover.PhotoSelectCallback) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {app.postcover.PhotoSelectCallback.class}, (proxy, method, args) -> {
          if (method.getName().equals("onMediaSelected")) selected.add(((io.meltelor.media.model.MediaFile) args[0]).getDataPath());
          return method.invoke(listener, args);
        }));

    // Photo 3 comes to rest a third in view; the strip snaps on to photo 4.
    int cell = strip.findViewHolderForAdapterPosition(0).itemView.getWidth();
    strip.smoothScrollBy(cell * 3 + cell * 2 / 3, 0);
    assertTrue("photo 4 is selected", boot.waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
      return strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !selected.isEmpty()
          && selected.get(selected.size() - 1).equals(photos[4].getPath());
    }, AppBoot.WAIT_MS));
    assertEquals(java.util.Collections.singletonList(photos[4].getPath()), selected);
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
