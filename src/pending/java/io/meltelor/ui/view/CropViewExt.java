/*
 * Wraps the uCrop view with a switch that, when on, keeps touch gestures from reaching its child
 * views; the flag is read on every intercept check, so it can be toggled at any time.
 */
package io.meltelor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yalantis.ucrop.view.UCropView;

public final class CropViewExt extends UCropView {
    /**
     * False by default, so touches reach the children until setBlockTouches(true) is called.
     */
    private boolean blockTouches;

    public CropViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean getBlockTouches() {
        return blockTouches;
    }

    public final void setBlockTouches(boolean blockTouches) {
        this.blockTouches = blockTouches;
    }

    // While blocking, touch events are taken from the children.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return blockTouches;
    }
}
