/*
 * An image view that draws a blurred, downscaled copy of its current bitmap as its background and
 * always uses FIT_CENTER. Every image setter reruns applyBlurBackground. If the view has not been
 * measured yet, the blur waits for the next global layout and retries with whatever drawable is
 * current then. Detaching clears both the image and the background.
 */
package com.syvania.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.syvania.core.util.BlurUtils;

public class NativeAdImageView extends AppCompatImageView {

  public NativeAdImageView(Context context) {
    super(context);
  }

  public NativeAdImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NativeAdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private Bitmap blurBitmap(Bitmap bitmap) {
    SystemClock.elapsedRealtime();
    Bitmap result = null;
    // The source is scaled to one eighth of the view's measured size, not the bitmap's size; for
    // example, a 400×240 view gives a 50×30 bitmap to blur.
    Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, (int) (getMeasuredWidth() / 8f),
        (int) (getMeasuredHeight() / 8f), true);
    try {
      // If the blur throws, the result stays null, and applyBlurBackground then leaves the
      // background unchanged.
      result = BlurUtils.blur(getContext(), smallBitmap, 25);
    } catch (Exception e) {
    }
    // Only the blurred result is kept; the scaled copy is recycled right after use.
    smallBitmap.recycle();
    return result;
  }

  private void clearImage() {
    setBackground(null);
    setImageDrawable(null);
  }

  private boolean isMeasured() {
    return getMeasuredWidth() != 0 && getMeasuredHeight() != 0;
  }

  /**
   * A null drawable or a recycled bitmap counts as empty. Non-bitmap drawables are not empty, but
   * they get no blur below.
   */
  private boolean isEmptyDrawable(Drawable drawable) {
    if (drawable == null) {
      return true;
    }

    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      Bitmap bitmap = bitmapDrawable.getBitmap();

      return bitmap == null || bitmap.isRecycled();
    }

    return false;
  }

  private void applyBlurBackground(Drawable drawable) {
    if (isEmptyDrawable(drawable)) {
      return;
    }

    if (isMeasured()) {
      if (drawable instanceof BitmapDrawable) {
        Bitmap blurBitmap = blurBitmap(((BitmapDrawable) drawable).getBitmap());
        if (blurBitmap != null) {
          setBackground(new BitmapDrawable(getResources(), blurBitmap));
        }
      }
    } else {
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener removes itself on its first call, so it runs once, and it rereads
          // getDrawable() so the newest image is the one that gets blurred.
          getViewTreeObserver().removeOnGlobalLayoutListener(this);
          applyBlurBackground(getDrawable());
        }
      });
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // clearImage calls setImageDrawable(null), which goes through the override;
    // applyBlurBackground then returns at the empty check.
    clearImage();
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    applyBlurBackground(getDrawable());
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    applyBlurBackground(getDrawable());
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    applyBlurBackground(getDrawable());
  }

  @Override
  public void setScaleType(ImageView.ScaleType scaleType) {
    // The requested scale type is ignored, so every call sets FIT_CENTER.
    super.setScaleType(ImageView.ScaleType.FIT_CENTER); // force scale type
  }
}
