/*
 * Image view that behaves exactly like AppCompatImageView. Its setScaleX override only forwards to
 * the superclass, so every horizontal scale change passes through this one method.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class DebugImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun setScaleX(scaleX: Float) {
        super.setScaleX(scaleX)
    }
}
