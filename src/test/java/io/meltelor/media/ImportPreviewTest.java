package io.meltelor.media;

import static io.meltelor.media.PickAndEditTest.boardPosts;
import static io.meltelor.media.PickAndEditTest.pickerGrid;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;

import io.meltelor.R;
import io.meltelor.media.ui.fragment.MediaSelectorFragment;
import io.meltelor.start.AppBoot;

/** The planner's Gallery button: photos picked in the media picker become posts once their import preview is done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportPreviewTest {

  @Test
  public void photosPickedInTheGalleryBecomePostsAfterTheirPreview() throws Exception {
    AppBoot boot = new AppBoot();
    gallery(boot, 2);
    io.meltelor.ui.fragment.PlannerFragment planner = plannerWithAddPanel(boot);

    // One photo: its preview opens in crop mode, also when the photo is laid out while the list still scrolls
    // to it (frames run as the test moves the clock on: the photo comes decoded with the scroll's first frame).
    Fragment picker = pick(boot, planner, 1);
    ShadowChoreographer.setPaused(true);
    Fragment preview = openPreview(boot, picker);
    View controls = preview.requireView().findViewById(io.meltelor.media.R.id.controls_modification);
    assertTrue("the crop controls show", boot.waitFor(() -> frame() && controls.isShown() && controls.getHeight() > 0, AppBoot.WAIT_MS));
    ShadowChoreographer.setPaused(false);
    frame();
    View crop = preview.requireView().findViewById(io.meltelor.media.R.id.cropView);
    int[] cropAt = new int[2], controlsAt = new int[2];
    crop.getLocationInWindow(cropAt);
    controls.getLocationInWindow(controlsAt);
    assertTrue("the crop frame ends above the controls", cropAt[1] + crop.getHeight() <= controlsAt[1]);
    importPreviewed(boot, preview);
    assertTrue("the picked photo becomes a post", boot.waitFor(() -> boardPosts().size() == 1, AppBoot.WAIT_MS));
    assertTrue("the grid shows it", boot.waitFor(() -> planner.requireView().findViewById(R.id.rvPosts).isShown(), AppBoot.WAIT_MS));

    // Two photos ticked together become two posts.
    planner.requireView().findViewById(R.id.btnAdd).performClick();
    importPreviewed(boot, openPreview(boot, pick(boot, planner, 1, 2)));
    assertTrue("each photo becomes a post", boot.waitFor(() -> boardPosts().size() == 3, AppBoot.WAIT_MS));
  }

  /** Add panel's Gallery, ticks the photos at these grid positions: the picker. */
  private static Fragment pick(AppBoot boot, io.meltelor.ui.fragment.PlannerFragment planner, int... positions) {
    View gallery = ((View) planner.requireView().findViewById(R.id.btnAddNext).getParent()).findViewById(R.id.btnGallery);
    assertTrue("Add panel shows", boot.waitFor(gallery::isShown, AppBoot.WAIT_MS));
    gallery.performClick();
    FragmentActivity host = planner.requireActivity();
    assertTrue("picker shows", boot.waitFor(() -> pickerGrid(host) != null
        && pickerGrid(host).getAdapter().getItemCount() == 3, AppBoot.WAIT_MS));
    RecyclerView grid = pickerGrid(host);
    for (int position : positions) {
      grid.measure(1080, 1920);
      grid.layout(0, 0, 1080, 1920);
      grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
    return host.getSupportFragmentManager().findFragmentByTag(MediaSelectorFragment.class.getSimpleName());
  }

  /** The picker's Done: the import preview. */
  static Fragment openPreview(AppBoot boot, Fragment picker) {
    FragmentActivity host = picker.requireActivity();
    picker.requireView().findViewById(io.meltelor.media.R.id.btnDone).performClick();
    assertTrue("the import preview shows", boot.waitFor(() -> preview(host) != null, AppBoot.WAIT_MS));
    return preview(host);
  }

  /** Crop mode's Done applies the crop, then the header's Done imports. */
  static void importPreviewed(AppBoot boot, Fragment preview) {
    View controls = preview.requireView().findViewById(io.meltelor.media.R.id.controls_modification);
    assertTrue("the crop controls show", boot.waitFor(() -> controls.isShown() && controls.getHeight() > 0, AppBoot.WAIT_MS));
    View headerDone = preview.requireView().findViewById(io.meltelor.media.R.id.btnDone);
    controls.findViewById(io.meltelor.media.R.id.btnDone).performClick();
    assertTrue("crop applied, the header's Done shows", boot.waitFor(headerDone::isShown, AppBoot.WAIT_MS));
    headerDone.performClick();
  }

  /** One frame: the clock moves on by the frame delay. */
  private static boolean frame() {
    shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    return true;
  }

  private static Fragment preview(FragmentActivity host) {
    for (Fragment f : host.getSupportFragmentManager().getFragments()) {
      if (f instanceof io.meltelor.media.ui.fragment.ImportPreviewFragment && f.getView() != null) return f;
    }
    return null;
  }
}
