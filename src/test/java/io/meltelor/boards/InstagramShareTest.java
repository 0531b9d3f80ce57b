/*
 * Checks how a planned image post is handed to Instagram. The first test writes a small image file
 * under the app's files directory, wraps it in a Media item on a Post, runs
 * InstagramShare.sharePost and inspects the activity MainActivity was asked to start: a chooser
 * around a send intent aimed at the Instagram package with a content URI for the file. The second
 * test shows the post share sheet on a bare FragmentActivity and checks that it closes once the
 * activity is recreated.
 */
package io.meltelor.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.diff.InstagramShare;
import io.meltelor.activities.MainActivity;
import io.meltelor.model.Media;
import io.meltelor.model.Post;
import io.meltelor.start.AppBoot;
import io.meltelor.ui.dialog.PostShareDialogFragment;

/** Sharing a planned image post hands Instagram the post's file through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class InstagramShareTest {

  @Test
  public void sharedImagePostStartsInstagramWithTheFile() throws IOException {
    AppBoot boot = new AppBoot();
    MainActivity main = CreateBoardTest.openMain(boot);

    // The file lives under getFilesDir, the path the content URI's expected path below mirrors.
    File image = new File(main.getFilesDir(), "planned/photo.jpg");
    // Creates the planned folder first, since FileOutputStream does not create parent directories.
    image.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(image)) {
      // A few bytes, so the file exists with content before it is shared.
      out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
    }
    Media media = new Media();
    media.setType("local_image");
    media.setImagePath(image.getAbsolutePath());
    Post post = new Post();
    post.setPostType("local_image");
    post.getMediaList().add(media);

    // blockingAwait holds the test until the Completable finishes and rethrows its error, so the
    // started intent is already recorded below.
    InstagramShare.sharePost(main, post, true).blockingAwait();

    // Robolectric records the activities the app asked to start instead of starting them; this
    // takes the first one.
    Intent started = shadowOf(main).getNextStartedActivity();
    assertNotNull(started);
    // Instagram's share handler is not installed here, so the send intent goes out through the chooser.
    assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    // The chooser carries the real send intent as its EXTRA_INTENT extra.
    Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("com.instagram.android", send.getPackage());
    assertEquals("image/*", send.getType());
    // The file goes out as a content URI under the app's provider authority, not as a file path.
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", stream.getScheme());
    assertEquals("io.meltelor", stream.getAuthority());
    assertEquals("/files/planned/photo.jpg", stream.getPath());
  }

  /** Turned while the mark-published sheet shows: the sheet, made again without its post and caller, closes. */
  @Test
  public void markPublishedSheetClosesWhenRecreated() {
    AppBoot boot = new AppBoot();
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    Post post = new Post();
    // Given an id; the sheet is built from this one post and shown with the tag "share".
    post.setId(1);
    PostShareDialogFragment sheet = new PostShareDialogFragment(post);
    sheet.show(host.get().getSupportFragmentManager(), "share");
    assertTrue("sheet shows", boot.waitFor(() -> sheet.getView() != null, AppBoot.WAIT_MS));

    host.recreate();
    // Null for the "share" tag means the recreated sheet dismissed itself.
    assertTrue("recreated sheet closes", boot.waitFor(() -> host.get().getSupportFragmentManager()
        .findFragmentByTag("share") == null, AppBoot.WAIT_MS));
  }
}
