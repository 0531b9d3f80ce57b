/*
 * An ImageView that is square by width: it measures with the width spec in both directions and
 * then forces the final size to match.
 */
package io.meltelor.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareWidthImageView extends AppCompatImageView {

    public SquareWidthImageView(Context context) {
        this(context, null);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Sets the final size to width by width again, so the result is square even if the image
        // view's own measuring chose a different height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
