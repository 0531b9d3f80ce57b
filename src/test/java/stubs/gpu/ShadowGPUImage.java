// Stand-in (Robolectric shadow, test scope) for the GPU under GPUImage: no OpenGL here, the filter pass returns the picture unchanged.
package stubs.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the GPU that GPUImage renders on: Robolectric has no OpenGL. The device counts as
 * having OpenGL ES 2, and the off-screen filter pass (the editor's crop input and its saved
 * picture, the filter thumbnails) hands back a copy of the picture without running the shader.
 * Registered for every Robolectric run in robolectric.properties.
 */
@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

  @Implementation
  protected boolean supportsOpenGLES2(Context context) {
    return true;
  }

  @Implementation
  protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
    Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    if (recycle) {
      bitmap.recycle();
    }
    return result;
  }
}
