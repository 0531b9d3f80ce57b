package text.spans

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.CallSuper
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A replacement span that draws nothing and takes [width] pixels. Unless [lines] is positive,
 * it widens the line metrics so that a box [verticalOffset] pixels high fits around the
 * vertical center of the text.
 */
class CenteredSpan(
        private val width: Int,
        private val verticalOffset: Int,
        private val lines: Int,
        private val targetSize: Int
) : BaseReplacementSpan() {

    /**
     * Vertical center of the text relative to the baseline, scaled to targetSize when set, plus
     * half the box. E.g. ascent -40, descent 10, height 20: -15 + 10 = -5.
     */
    private fun computeOffset(height: Int, paint: Paint) =
            (paint.ascent() + paint.descent()) / 2f * (if (targetSize > 0) targetSize / paint.textSize else 1f) +
                    height.toFloat() / 2f

    @CallSuper
    override fun measure(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        // With no metrics or a positive line count, the metrics stay untouched and only the width
        // is reported.
        return if (fmi != null && lines <= 0) {
            val offset = computeOffset(verticalOffset, paint).roundToInt()
            val shiftedAscent = -verticalOffset + offset
            val top = fmi.top
            val ascent = fmi.ascent
            val bottomGap = fmi.bottom - fmi.descent
            // Metrics only ever grow; the text's own extent is kept.
            fmi.ascent = min(shiftedAscent, ascent)
            fmi.descent = max(shiftedAscent + verticalOffset, fmi.descent)
            val descent = fmi.descent
            // top and bottom keep their original gaps beyond ascent and descent.
            fmi.top = fmi.ascent + (top - ascent)
            fmi.bottom = descent + bottomGap
            width
        } else {
            width
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) = Unit
}
