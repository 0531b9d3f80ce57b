/*
 * Forces a square layout by measuring with the width spec on both axes.
 */
package io.meltelor.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class SquareConstraintLayout: ConstraintLayout {
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
      context, attrs, defStyleAttr)
  /**
   * Any height given by the parent is ignored. For example, a width of EXACTLY 200 yields 200 by
   * 200.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Replace height with width
    super.onMeasure(widthMeasureSpec, widthMeasureSpec)
  }
}
