/*
 * Replaces the paint's typeface with a fixed one for both measuring and drawing, so laid-out
 * widths match the rendered glyphs.
 */
package text.spans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class PlainTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    private fun applyTypeface(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) = applyTypeface(ds)

    override fun updateMeasureState(paint: TextPaint) = applyTypeface(paint)
}
