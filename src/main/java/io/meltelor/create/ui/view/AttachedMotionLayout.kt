/*
 * MotionLayout that always reports itself as attached to a window, so any check of
 * isAttachedToWindow on it succeeds even while it is detached.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout

class AttachedMotionLayout : MotionLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun isAttachedToWindow(): Boolean = true
}
