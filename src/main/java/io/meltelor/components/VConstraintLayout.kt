/*
 * A ConstraintLayout whose height follows its width times heightRatio. The ratio can be set from
 * XML or in code, and changing it triggers a new layout.
 */
package io.meltelor.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import io.meltelor.R
import kotlin.math.roundToInt

class VConstraintLayout : ConstraintLayout {
  var heightRatio = 1f
    set(value) {
      field = value
      // Measurement reads heightRatio, so a new value only takes effect after a relayout.
      requestLayout()
    }

  constructor(context: Context) : this(context, null) {}
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    var array: TypedArray
    if (attrs != null) {
      // Read only when XML attributes exist; without them the ratio stays at 1.
      array = getContext().obtainStyledAttributes(attrs, R.styleable.VConstraintLayout, 0, 0)

      heightRatio = array.getFloat(R.styleable.VConstraintLayout_heightRatio, 1f)
      array.recycle()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    //базируем размер View из переданной ширины и заданного соотношения сторон
    val width = MeasureSpec.getSize(widthMeasureSpec)
    // Width 300 with ratio 0.5 rounds to 150, which is then forced with EXACTLY and replaces the
    // parent's height spec.
    val height = (width * heightRatio).roundToInt()
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
  }
}
