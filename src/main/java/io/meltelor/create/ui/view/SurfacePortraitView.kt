package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * Video preview surface kept at a 9:16 portrait aspect: as wide as it is given, as tall as that width asks, and
 * narrower when the height it may take is smaller.
 */
class SurfacePortraitView : SurfaceView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = measuredWidth
        var height = width * 16 / 9
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight
            width = height * 9 / 16
        }
        setMeasuredDimension(width, height)
    }
}
