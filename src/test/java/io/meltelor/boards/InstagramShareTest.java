package io.meltelor.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.diff.InstagramShare;
import io.meltelor.activities.MainActivity;
import io.meltelor.model.Media;
import io.meltelor.model.Post;
import io.meltelor.start.AppBoot;

/** Sharing a planned image post hands Instagram the post's file through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class InstagramShareTest {

  @Test
  public void sharedImagePostStartsInstagramWithTheFile() throws IOException {
    AppBoot boot = new AppBoot();
    MainActivity main = CreateBoardTest.openMain(boot);

    File image = new File(main.getFilesDir(), "planned/photo.jpg");
    image.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(image)) {
      out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
    }
    Media media = new Media();
    media.setType("local_image");
    media.setImagePath(image.getAbsolutePath());
    Post post = new Post();
    post.setPostType("local_image");
    post.getMediaList().add(media);

    InstagramShare.sharePost(main, post, true).blockingAwait();

    Intent started = shadowOf(main).getNextStartedActivity();
    assertNotNull(started);
    // Instagram's share handler is not installed here, so the send intent goes out through the chooser.
    assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("com.instagram.android", send.getPackage());
    assertEquals("image/*", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", stream.getScheme());
    assertEquals("io.meltelor", stream.getAuthority());
    assertEquals("/files/planned/photo.jpg", stream.getPath());
  }
}
