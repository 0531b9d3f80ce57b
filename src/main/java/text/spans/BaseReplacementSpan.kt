package text.spans

import android.graphics.Paint
import android.os.Build
import android.text.style.ReplacementSpan

abstract class BaseReplacementSpan : ReplacementSpan() {

    /**
     * Clears the font metrics for a span at the start of the text on API levels below 28.
     */
    private fun resetMetrics(start: Int, fmi: Paint.FontMetricsInt?) {
        // Only a span starting at index 0, and only below API 28.
        if (fmi != null && start == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            fmi.top = 0
            fmi.ascent = 0
            fmi.bottom = 0
            fmi.descent = 0
            fmi.leading = 0
        }
    }

    /**
     * Final so the reset always runs before a subclass measures; subclasses override measure.
     */
    final override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        resetMetrics(start, fmi)
        return measure(paint, text, start, end, fmi)
    }

    abstract fun measure(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int
}
