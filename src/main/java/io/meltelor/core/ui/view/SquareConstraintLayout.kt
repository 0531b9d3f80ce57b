/*
 * ConstraintLayout that uses its width spec for both dimensions, so the height follows the width
 * constraint.
 */
package io.meltelor.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class SquareConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An exact 300 px width spec measures the layout as 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
