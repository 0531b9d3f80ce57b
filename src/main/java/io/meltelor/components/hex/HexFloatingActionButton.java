/*
 * An image view whose background is always a StarProgressDrawable created in init; any other
 * background passed to setBackgroundDrawable is ignored and the star drawable is applied again.
 */
package io.meltelor.components.hex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.shape.StarProgressDrawable;

public class HexFloatingActionButton extends AppCompatImageView {

    private StarProgressDrawable starDrawable;

    public HexFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public HexFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        starDrawable = new StarProgressDrawable();
        super.setBackgroundDrawable(starDrawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Calls made from the superclass constructor come before init, while starDrawable is still
        // null, so init must install the drawable afterwards.
        super.setBackgroundDrawable(starDrawable);
    }
}
