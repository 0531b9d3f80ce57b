/*
 * ConstraintLayout that forces its width to 1080/1920 of the offered height, keeping a 9:16
 * portrait frame, while the height spec passes through unchanged. For example, a height of 1600
 * gives 1600 * 1080 / 1920 = 900 px as an EXACTLY width.
 */
package io.meltelor.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.roundToInt

class PortraitHeightConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val targetWidth = 1080

        val width = MeasureSpec.getSize(heightMeasureSpec) * targetWidth / 1920f
        super.onMeasure(MeasureSpec.makeMeasureSpec(width.roundToInt(), MeasureSpec.EXACTLY), heightMeasureSpec)
    }
}
