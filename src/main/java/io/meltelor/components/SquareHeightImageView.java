/*
 * An ImageView that measures itself square by height: the height measure spec is passed for both
 * dimensions, so the width follows whatever the height allows.
 */
package io.meltelor.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareHeightImageView extends AppCompatImageView {

    public SquareHeightImageView(Context context) {
        this(context, null);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
