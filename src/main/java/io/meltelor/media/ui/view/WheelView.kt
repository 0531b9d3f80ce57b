package io.meltelor.media.ui.view

import android.content.Context
import android.util.AttributeSet
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView

/**
 * uCrop's rotate/scale wheel that can be turned back to its starting position.
 */
class WheelView : HorizontalProgressWheelView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Puts the wheel's ticks back where they start; listeners are not told.
     */
    fun reset() {
        totalScrollDistance.setFloat(this, 0f)
        invalidate()
    }

    private companion object {
        // uCrop keeps the wheel's travel in a private field and offers no setter for it.
        val totalScrollDistance = HorizontalProgressWheelView::class.java
            .getDeclaredField("mTotalScrollDistance").apply { isAccessible = true }
    }
}
