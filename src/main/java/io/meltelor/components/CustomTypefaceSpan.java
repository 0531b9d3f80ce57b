/*
 * Span that draws and measures its text with one fixed Typeface, faking bold or italic when the
 * paint's previous typeface had a style the new one lacks. Drawing and measuring share one helper,
 * so measured widths match what is drawn.
 */
package io.meltelor.components;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mTypeface;

    public CustomTypefaceSpan(final String family, final Typeface type) {
        super(family);
        mTypeface = type;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Style bits the old typeface had that the new one lacks; e.g. old BOLD_ITALIC (3) over
        // NORMAL (0) gives 3, so both fake bold and the skew apply.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        applyTypeface(ds, mTypeface);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypeface(paint, mTypeface);
    }
}
