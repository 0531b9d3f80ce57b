/*
 * Round View whose background is an oval GradientDrawable in a settable color, starting as the
 * accent color. Each constructor builds the drawable, so setColor can repaint it in place, while
 * setSize forces a square of exact size on the next measure.
 */
package io.meltelor.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.meltelor.R;

public class DotView extends View {

    private int size;
    private int color;
    private GradientDrawable drawable;

    public DotView(Context context) {
        super(context);
        initBackground();
    }

    private void initBackground() {
        // The color field is still 0 when constructors call this, so the accent color is the
        // starting color.
        if (color == 0) color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(getMeasuredWidth(), getMeasuredHeight());
        drawable.setShape(GradientDrawable.OVAL);
        setBackground(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured from the width spec, so both sides follow the same constraint; a size
        // set by setSize takes its place.
        if (size > 0) widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    /**
     * Changes the existing drawable in place; the size is unchanged, so no new layout is
     * requested.
     */
    public void setColor(int color) {
        this.color = color;
        drawable.setColor(color);
    }

    /**
     * A size of zero or less makes onMeasure fall back to the parent's width constraint.
     */
    public void setSize(int size) {
        this.size = size;
        this.requestLayout();
    }
}
