/*
 * Displays an image clipped to a rounded rectangle and sized to the largest 9:16 portrait frame
 * that fits the space the parent offers. The init block installs the outline provider, which
 * builds the rounded rect from the view's current width and height. onMeasure works out that frame
 * and passes it as exact specs to the image view's own measuring.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import extensions.dpToPx
import kotlin.math.roundToInt

class ImagePortraitView : AppCompatImageView {

  private val outlineLazy = lazy {
    RoundedOutlineProvider(this)
  }

  private val fixedOutline: ViewOutlineProvider
    get() = outlineLazy.value

  init {
    outlineProvider = fixedOutline
    clipToOutline = true
  }

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var mw = MeasureSpec.getSize(widthMeasureSpec)
    var mh = MeasureSpec.getSize(heightMeasureSpec)

    super.setMeasuredDimension(mw, mh)

    // Fit a 9:16 portrait frame inside the available bounds.
    var rw = (mh * 0.5625).roundToInt()
    // Example: with 720 wide by 1600 high, the width 900 exceeds 720, so the width becomes 720 and
    // the height 1280. With 1000 wide, the frame is 900 by 1600.
    val rh: Int = if (rw > mw) {
      rw = mw
      (rw / 0.5625).roundToInt()
    } else {
      mh
    }

    val wmeasureSpec = MeasureSpec.makeMeasureSpec(rw, MeasureSpec.EXACTLY)
    val hmeasureSpec = MeasureSpec.makeMeasureSpec(rh, MeasureSpec.EXACTLY)
    super.onMeasure(wmeasureSpec, hmeasureSpec)
  }

  private class RoundedOutlineProvider(private val portraitView: ImagePortraitView) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
      val rw = view.width
      val rh = view.height
      // The radius comes from dpToPx(8) on the view's context and is computed again each time the
      // outline is requested.
      val cr = portraitView.context.dpToPx(8)
      outline.setRoundRect(0, 0, rw, rh, cr.toFloat())
    }
  }
}
