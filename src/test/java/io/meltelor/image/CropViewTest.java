/*
 * Builds a 300×200 picture, red on the left half and blue on the right, and saves it as a PNG in
 * the cache. It loads the picture into the crop view at a 1:1 target ratio and lays the view out
 * at 400×400. It then mirrors the picture, crops it to a JPEG and checks that the written file is
 * square with blue now on its left. Each asynchronous step is awaited by polling the main looper.
 */
package io.meltelor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import io.meltelor.image.core.crop.view.GUCropView;
import io.meltelor.image.editor.view.GGestureCropImageView;

/** The editor's crop view mirrors a real picture, crops it to a square and writes the result file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewTest {

  @Test
  public void cropsToSquareAndWritesResult() throws Exception {
    Context context = ApplicationProvider.getApplicationContext();
    File src = new File(context.getCacheDir(), "crop_src.png");
    File dst = new File(context.getCacheDir(), "crop_dst.jpg");
    // Red fills the whole bitmap first; the blue drawn next covers only x 150 to 300, giving two
    // equal halves.
    Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    picture.eraseColor(Color.RED);
    android.graphics.Canvas right = new android.graphics.Canvas(picture);
    // The clip limits drawColor to the right half, because drawColor ignores bounds and would
    // otherwise paint the whole bitmap.
    right.clipRect(150, 0, 300, 200);
    right.drawColor(Color.BLUE);
    try (FileOutputStream out = new FileOutputStream(src)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    GUCropView cropView = new GUCropView(context);
    GGestureCropImageView image = cropView.getCropImageView();
    image.setTargetAspectRatio(1f);
    image.setImageUri(Uri.fromFile(src), Uri.fromFile(dst));
    // The view has a 400×400 size before the image starts loading; the second layout pass below
    // runs once the drawable is set.
    layout(cropView);
    // Polls at most 1500 times at 20 ms, about 30 s. The sleep gives background work time to
    // finish, and idle() runs what it posted to the main thread; the loop stops early once a
    // drawable is set.
    for (int i = 0; i < 1500 && image.getDrawable() == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    layout(cropView);
    image.flipHorizontal();

    AtomicReference<Uri> result = new AtomicReference<>();
    // A failure throws AssertionError from the callback. Success stores the output Uri, and the
    // loop below polls for it with the same 30 s bound.
    image.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
      @Override public void onBitmapCropped(Uri uri, int width, int height) { result.set(uri); }
      @Override public void onCropFailure(Throwable t) { throw new AssertionError(t); }
    });
    for (int i = 0; i < 1500 && result.get() == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }

    // If the callback never fired, result is still null and this assertion fails.
    assertEquals(Uri.fromFile(dst), result.get());
    assertTrue(dst.length() > 0);
    Bitmap written = BitmapFactory.decodeFile(dst.getPath());
    assertEquals(written.getWidth(), written.getHeight());
    // The pixel is taken 5 px from the left edge at mid height; the source is red there, so blue
    // winning shows the mirror reached the written file.
    int left = written.getPixel(5, written.getHeight() / 2);
    assertTrue("mirrored: blue half now on the left", Color.blue(left) > Color.red(left));
  }

  private static void layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 400, 400);
  }
}
