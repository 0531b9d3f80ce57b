/*
 * Shows an ad image scaled with FIT_CENTER and fills the space around it with a blurred,
 * downscaled copy of the same bitmap, set as the view background. Each of the three image setters
 * passes the resulting drawable to applyBlurBackground. That method blurs at once when the view
 * already has a measured size, and otherwise waits for the next global layout. Detaching from the
 * window clears both the image and the background.
 */
package io.meltelor.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import app.utils.BlurRenderer;

public class NativeAdImageView extends AppCompatImageView {

  public NativeAdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public NativeAdImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NativeAdImageView(Context context) {
    super(context);
  }

  /**
   * Scales the source to one eighth of the view's measured size, not the bitmap's, so a 640x480
   * view gives an 80x60 input whatever the image size, then blurs it with radius 25. Any exception
   * from the renderer yields null, which leaves the current background in place.
   */
  private Bitmap blurBitmap(Bitmap src) {
    SystemClock.elapsedRealtime();
    Bitmap resized = Bitmap.createScaledBitmap(src,
        (int) (getMeasuredWidth() / 8f),
        (int) (getMeasuredHeight() / 8f),
        true);
    Bitmap blurred = null;
    try {
      blurred = new BlurRenderer().blur(getContext(), resized, 25);
    } catch (Exception ignore) {
    }
    resized.recycle();
    return blurred;
  }

  private void clearBackground() {
    setBackground(null);
    // Goes through the overridden setImageDrawable, whose blur step returns early because the
    // drawable is null.
    setImageDrawable(null);
  }

  private boolean hasMeasuredSize() {
    return getMeasuredWidth() != 0 && getMeasuredHeight() != 0;
  }

  /**
   * Null drawables count as empty, and so do bitmap drawables whose bitmap is missing or recycled.
   * Other drawable types are not empty, although only bitmap drawables are blurred below.
   */
  private boolean isEmptyDrawable(Drawable drawable) {
    if (drawable == null)
      return true;
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      return bitmap == null || bitmap.isRecycled();
    }
    return false;
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    clearBackground();
  }

  private void applyBlurBackground(Drawable drawable) {
    if (isEmptyDrawable(drawable))
      return;

    if (hasMeasuredSize()) {
      if (drawable instanceof BitmapDrawable) {
        Bitmap background = ((BitmapDrawable) drawable).getBitmap();
        Bitmap blurred = blurBitmap(background);
        if (blurred != null) {
          setBackground(new BitmapDrawable(getResources(), blurred));
        }
      }
    } else {
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          // Removes itself first so it fires once. It then reads getDrawable() again, so the image
          // current at layout time is blurred rather than the one passed earlier.
          getViewTreeObserver().removeOnGlobalLayoutListener(this);
          applyBlurBackground(getDrawable());
        }
      });
    }
  }

  @Override public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    applyBlurBackground(getDrawable());
  }

  @Override public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    applyBlurBackground(getDrawable());
  }

  @Override public void setImageResource(int resId) {
    super.setImageResource(resId);
    applyBlurBackground(getDrawable());
  }

  /**
   * Forces FIT_CENTER regardless of the requested scale type.
   *
   * @param scaleType ignored, FIT_CENTER is always applied
   */
  @Override public void setScaleType(ScaleType scaleType) {
    super.setScaleType(ScaleType.FIT_CENTER);
  }

}
