/*
 * A plain View that is square by height: the incoming width spec is dropped and the height spec is
 * used for both dimensions.
 */
package io.meltelor.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareHeightView extends View {

    public SquareHeightView(Context context) {
        this(context, null);
    }

    public SquareHeightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
