/*
 * Writes a 64x64 red PNG into the app's cache, hands it to MainActivity as an ACTION_SEND stream,
 * and waits for three results. One unpublished local post of type local_image must be stored for
 * the active board. The planner grid must show that same post. Its image path must point at an
 * existing copy rather than at the shared file.
 */
package io.meltelor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.meltelor.activities.MainActivity;
import io.meltelor.model.Post;
import io.meltelor.ui.fragment.PlannerFragment;
import app.account.BoardManager;
import database.DatabaseManager;

/**
 * An image shared into the app becomes a post of the active board. Its own test class: the app's
 * singletons (database, active board) outlive a test, and the post would stay on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInTest {

  private static void markOnboarded(Context context) {
    context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("pref_is_first_start", false)
        .putBoolean("onboarding_shown", true)
        .commit();
  }

  @Test
  public void anImageSharedInLandsOnThePlannerAsAPostOfTheActiveBoard() throws Exception {
    AppBoot boot = new AppBoot();
    markOnboarded(boot.app());
    // The quality argument of 100 has no effect for PNG, which is lossless; the file only needs to
    // decode as a small solid image.
    File image = new File(boot.app().getCacheDir(), "shared.png");
    Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(image)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // setClassName targets MainActivity directly, skipping the splash; the type and the
    // EXTRA_STREAM file Uri make it a single-image share.
    Intent share = new Intent(Intent.ACTION_SEND)
        .setClassName(boot.app(), MainActivity.class.getName())
        .setType("image/png")
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
    // start runs the activity through setup (create, start, resume) and keeps its controller in
    // AppBoot.
    Activity main = boot.start(share);
    assertTrue("planner shows", boot.waitFor(
        () -> AppBoot.topFragment(main) instanceof PlannerFragment, AppBoot.WAIT_MS));
    PlannerFragment planner = (PlannerFragment) AppBoot.topFragment(main);

    assertTrue("the app has its active board", boot.waitFor(
        () -> BoardManager.getInstance().getActiveBoard() != null, AppBoot.WAIT_MS));
    String boardId = BoardManager.getInstance().getActiveBoard().getBoardId();
    // The wait passes only on exactly one row, so a post saved twice fails it just as surely as
    // one never saved.
    assertTrue("a post row is saved for the active board", boot.waitFor(() ->
        DatabaseManager.getInstance().getPostDao().getUnpublishedLocalByBoard(boardId).size() == 1, AppBoot.WAIT_MS));
    Post post = DatabaseManager.getInstance().getPostDao().getUnpublishedLocalByBoard(boardId).get(0);
    assertEquals("local_image", post.getPostType());

    assertTrue("the grid shows it", boot.waitFor(() -> planner.getPostAdapter().getItemCount() == 1, AppBoot.WAIT_MS));
    Post shown = planner.getPostAdapter().getItem(0);
    assertEquals(post.getId(), shown.getId());
    File copy = new File(shown.getFirstMedia().getImagePath());
    // File.equals compares paths, not contents, so this only proves the post points at a
    // different, existing file.
    assertTrue("the image is copied into the app's storage", copy.exists() && !copy.equals(image));
    // With one post on the board, the empty state must be gone.
    assertEquals(View.GONE, planner.getBinding().emptyView.getRoot().getVisibility());
  }
}
