/*
 * Shows a square circular badge for a selectable item, with either its one-based position or a
 * count. Every constructor applies the same styling, and update switches between the filled and
 * empty backgrounds.
 */
package io.meltelor.media.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import io.meltelor.media.R

class SelectionView<T> : AppCompatTextView {

    /**
     * Converts dp to whole pixels; at density 2, 6.dp() is 12 px, which is used here as the text
     * size.
     */
    private fun Int.dp() = (resources.displayMetrics.density*this).toInt()

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        setup()
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        setup()
    }

    private fun setup() {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 6.dp().toFloat())
        background = ContextCompat.getDrawable(context, R.drawable.media_bg_circle_selector_view)
        setTextColor(Color.WHITE)
    }

    // Measures with the height spec for both dimensions to keep the view square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }

    fun update(selected: Int, count: Int) {
        // A negative index means unselected: the text is cleared and the empty-circle background
        // is shown.
        if(selected < 0) {
            text = ""
            setBackgroundResource(R.drawable.media_bg_circle_empty_selector_view)
        } else {
            // A count of 1 shows the position (selected 0 shows "1"); any other count shows "x"
            // plus the count, such as "x3" or "x0".
            text = if(count == 1) (selected + 1).toString() else "x$count"
            setBackgroundResource(R.drawable.media_bg_circle_selector_view)
        }
    }
}
