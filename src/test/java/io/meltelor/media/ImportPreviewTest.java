package io.meltelor.media;

import static io.meltelor.media.PickAndEditTest.boardPosts;
import static io.meltelor.media.PickAndEditTest.pickerGrid;
import static io.meltelor.media.PickAndEditTest.gallery;
import static io.meltelor.media.PickAndEditTest.plannerWithAddPanel;
import static org.junit.Assert.assertArrayEquals;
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

/** The planner's Gallery button: a photo picked in the media picker becomes a post once its import preview is done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportPreviewTest {

  @Test
  public void photoPickedInTheGalleryBecomesAPostAfterItsPreview() throws Exception {
    AppBoot boot = new AppBoot();
    gallery(boot, 1);
    io.meltelor.ui.fragment.PlannerFragment planner = plannerWithAddPanel(boot);
    ((View) planner.requireView().findViewById(R.id.btnAddNext).getParent()).findViewById(R.id.btnGallery).performClick();

    FragmentActivity host = planner.requireActivity();
    assertTrue("picker shows", boot.waitFor(() -> pickerGrid(host) != null
        && pickerGrid(host).getAdapter().getItemCount() == 2, AppBoot.WAIT_MS));
    RecyclerView grid = pickerGrid(host);
    grid.measure(1080, 1920);
    grid.layout(0, 0, 1080, 1920);
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    Fragment picker = host.getSupportFragmentManager().findFragmentByTag(MediaSelectorFragment.class.getSimpleName());
    picker.requireView().findViewById(io.meltelor.media.R.id.btnDone).performClick();

    assertTrue("the import preview shows", boot.waitFor(() -> preview(host) != null, AppBoot.WAIT_MS));
    preview(host).requireView().findViewById(io.meltelor.media.R.id.btnDone).performClick();
    assertTrue("the picked photo becomes a post", boot.waitFor(() -> boardPosts().size() == 1, AppBoot.WAIT_MS));
    assertTrue("the grid shows it", boot.waitFor(() -> planner.requireView().findViewById(R.id.rvPosts).isShown(), AppBoot.WAIT_MS));
  }

  private static Fragment preview(FragmentActivity host) {
    for (Fragment f : host.getSupportFragmentManager().getFragments()) {
      if (f instanceof io.meltelor.media.ui.fragment.ImportPreviewFragment && f.getView() != null) return f;
    }
    return null;
  }
}
