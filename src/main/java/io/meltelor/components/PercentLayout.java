/*
 * FrameLayout that sizes itself to a percentage of the space its parent offers and centres itself
 * in that space. onMeasure stores the offered width and height and measures exactly at the scaled
 * size. onLayout then shifts the view by half the leftover space on each axis whose percentage is
 * not 100. Percentages come from XML attributes clamped to 0..100, or default to 100.
 */
package io.meltelor.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.meltelor.R;

public class PercentLayout extends FrameLayout {

    private int heightPercent;
    private int widthPercent;
    private int measuredParentHeight;
    private int measuredParentWidth;

    public PercentLayout(Context context) {
        super(context);

        // Without attributes both percentages are 100, so the layout fills the offered space and
        // no offset is applied.
        readAttributes(null);
    }

    public PercentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    public PercentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            heightPercent = 100;
            widthPercent = 100;
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PercentLayout, 0, 0);
            heightPercent = a.getInt(R.styleable.PercentLayout_heightPercent, 100);
            widthPercent = a.getInt(R.styleable.PercentLayout_widthPercent, 100);
            // edge cases
            if (widthPercent > 100) widthPercent = 100;
            if (heightPercent > 100) heightPercent = 100;
            if (widthPercent < 0) widthPercent = 0;
            if (heightPercent < 0) heightPercent = 0;
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: an offered width of 400 px at 50% measures to 200 px, so the view is moved
        // right by (400 - 200) / 2 = 100 px.
        if (widthPercent != 100) {
            int margin = (int) ((measuredParentWidth - getMeasuredWidth()) / 2f);
            offsetLeftAndRight(margin);
        }
        if (heightPercent != 100) {
            int margin = (int) ((measuredParentHeight - getMeasuredHeight()) / 2f);
            offsetTopAndBottom(margin);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        // The spec mode is ignored; only the size is read and treated as the parent's available
        // space.
        measuredParentWidth = MeasureSpec.getSize(wMeasureSpec);
        measuredParentHeight = MeasureSpec.getSize(hMeasureSpec);

        // The scaled size is truncated to an int, so 333 px at 50% gives 166 px.
        int w = (int)(measuredParentWidth * widthPercent / 100f);
        int h = (int)(measuredParentHeight * heightPercent / 100f);

        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    /**
     * Requests a new measure and layout so the new width takes effect.
     */
    public void setWidthPercent(int percent) {
        widthPercent = percent;
        requestLayout();
    }
}
