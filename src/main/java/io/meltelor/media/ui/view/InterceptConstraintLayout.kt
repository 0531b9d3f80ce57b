/*
 * Provides a ConstraintLayout whose touch interception is overridden.
 */
package io.meltelor.media.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class InterceptConstraintLayout @JvmOverloads constructor(
        context: Context,
        set: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, set, defStyleAttr) {

    // Never intercepts; touch events always go to the children.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
