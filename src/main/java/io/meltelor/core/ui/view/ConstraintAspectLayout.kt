/*
 * ConstraintLayout that reads an optional selfAspectRatio string attribute into aspectRatio. It
 * measures and lays out exactly as ConstraintLayout does.
 */
package io.meltelor.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import io.meltelor.core.R

class ConstraintAspectLayout : ConstraintLayout {

    private var aspectRatio = ""

    /**
     * A null context throws a NullPointerException from the !! before the superclass constructor
     * runs.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, x: AttributeSet?) : super(context!!, x) {
        init(x)
    }
    constructor(context: Context?, x: AttributeSet?, y: Int) : super(context!!, x, y) {
        init(x)
    }

    /**
     * Only the attribute-set constructors call this. With null attributes, aspectRatio stays an
     * empty string.
     */
    private fun init(x: AttributeSet?) {
        x?.let {
            val a =
                context.obtainStyledAttributes(it, R.styleable.ConstraintAspectLayout, 0, 0)
            // A missing attribute also yields an empty string, and the typed array is recycled
            // right after the read.
            aspectRatio = a.getString(R.styleable.ConstraintAspectLayout_selfAspectRatio) ?: ""
            a.recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * The incoming specs from the parent decide the size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        aspectRatio.length

        // Measures with the parent's specs
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setWidthPercent(percent: Int) {
        requestLayout()
    }
}
