/*
 * Text view that applies a font file named by the customFont attribute, defaulting to
 * Milkshake.ttf. It also limits the size of its compound drawables to the compoundDrawableWidth
 * and compoundDrawableHeight attributes. The limits are read into maxWidth and maxHeight in the
 * constructor and applied by resizeCompoundDrawables, once right after reading and again each time
 * drawables are set with intrinsic bounds.
 */
package io.meltelor.components;

import app.diff.FontUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import io.meltelor.R;

/**
 * A Label with a fancy font applied
 */
public class AppNameTextView extends AppCompatTextView {

  /**
   * Pixel limits for compound drawables. They are -1 when the attribute is absent and 0 until
   * read, and any value not above zero means no limit on that side.
   */
  private int maxWidth;
  private int maxHeight;

  public AppNameTextView(Context context) {
    this(context, null, 0);
    readDrawableSizeAttributes(context, null, 0, 0);
  }

  public AppNameTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public AppNameTextView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    readDrawableSizeAttributes(context, attrs, defStyleAttr, 0);

    String fontPath = null;

    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontView);
      fontPath = (String) a.getText(R.styleable.CustomFontView_customFont);
      a.recycle();
    }

    if (TextUtils.isEmpty(fontPath)) {
      fontPath = "Milkshake.ttf";
    }
    loadFont(fontPath);
  }

  private void readDrawableSizeAttributes(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawableSize, defStyleAttr, defStyleRes);

    try {
      maxWidth = a.getDimensionPixelSize(R.styleable.TextViewDrawableSize_compoundDrawableWidth, -1);
      maxHeight = a.getDimensionPixelSize(R.styleable.TextViewDrawableSize_compoundDrawableHeight, -1);
    } finally {
      a.recycle();
    }

    // Drawables set while the superclass constructor ran were not limited, because both fields
    // were still 0 then; this pass resizes them.
    if (maxWidth > 0 || maxHeight > 0) {
      resizeCompoundDrawables();
    }
  }

  private void resizeCompoundDrawables() {
    Drawable[] compoundDrawables = getCompoundDrawables();

    for (Drawable compoundDrawable : compoundDrawables) {
      if (compoundDrawable != null) {
        Rect bounds = compoundDrawable.getBounds();
        // Shrinks only and keeps the aspect ratio. A 100x50 drawable with maxWidth 40 and
        // maxHeight 15 becomes 40x20 after the width step, then 30x15 after the height step.
        // Drawables already within both limits keep their size.
        final float aspectRatio = (float) bounds.height() / bounds.width();
        float newWidth = bounds.width();
        float newHeight = bounds.height();

        if (maxWidth > 0 && newWidth > maxWidth) {
          newWidth = maxWidth;
          newHeight = newWidth * aspectRatio;
        }

        if (maxHeight > 0 && newHeight > maxHeight) {
          newHeight = maxHeight;
          newWidth = newHeight / aspectRatio;
        }

        // Keeps left and top, so the drawable shrinks toward its top-left corner.
        bounds.right = bounds.left + Math.round(newWidth);
        bounds.bottom = bounds.top + Math.round(newHeight);
        compoundDrawable.setBounds(bounds);
      }
    }

    setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
        compoundDrawables[2], compoundDrawables[3]);
  }

  public void loadFont(String name) {
    if (name != null && !isInEditMode()) {
      FontUtils.applyFont(getContext(), name, this);
    }
  }

  @Override public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
      Drawable right,
      Drawable bottom) {
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    // Intrinsic bounds are set by the superclass first, then cut down to the limits.
    resizeCompoundDrawables();
  }
}
