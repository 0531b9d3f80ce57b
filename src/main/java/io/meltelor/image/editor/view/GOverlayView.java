/*
 * Subclasses uCrop's OverlayView so that processStyledAttributes is public, letting a containing
 * view pass it styled attributes; each member only delegates to the superclass.
 */
package io.meltelor.image.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class GOverlayView extends com.yalantis.ucrop.view.OverlayView {
    public GOverlayView(Context context) {
        super(context);
    }

    public GOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void processStyledAttributes(@NonNull TypedArray a) {
        super.processStyledAttributes(a);
    }
}
