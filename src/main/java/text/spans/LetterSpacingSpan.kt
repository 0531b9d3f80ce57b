/*
 * Applies a fixed letter spacing, in ems, to both measuring and drawing, so laid-out widths match
 * the rendered text.
 */
package text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class LetterSpacingSpan(private val spacing: Float) : MetricAffectingSpan() {

    private fun applySpacing(paint: TextPaint) {
        paint.letterSpacing = spacing
    }

    override fun updateDrawState(paint: TextPaint) = applySpacing(paint)

    override fun updateMeasureState(paint: TextPaint) = applySpacing(paint)
}
