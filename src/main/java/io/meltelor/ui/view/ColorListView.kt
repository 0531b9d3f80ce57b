/*
 * Shows a horizontal row of circular color swatches built from hex strings. Every constructor runs
 * setupView, which loads the eight-color default palette. setColorList rebuilds the row, selects
 * the first swatch and sets selectedColor to match. A click moves the selection, updates
 * selectedColor and notifies the listener.
 */
package io.meltelor.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import extensions.dpToPx
import io.meltelor.R

class ColorListView : LinearLayout {
  interface OnColorSelectListener {
    fun onColorSelected(color: Int)
  }

  /**
   * Every entry must be a string that Color.parseColor accepts, such as a "#RRGGBB" value.
   */
  private val colorPalette = listOf(
      "#ECEFF1", "#FFEBEE", "#E8EAF6", "#E1F5FE",
      "#E8F5E9", "#FFFDE7", "#FFF3E0", "#EFEBE9")

  /**
   * This holds a copy of the list from the last setColorList call and is cleared and refilled on
   * each call.
   */
  private val colorList = mutableListOf<String>()

  private var colorSelectListener: OnColorSelectListener? = null
  /**
   * This tracks the one swatch whose isSelected flag is true, so that the next click can clear it.
   */
  private var selectedView: View? = null
  @ColorInt var selectedColor: Int = Color.WHITE
    private set

  private fun setupView() {
    gravity = Gravity.CENTER
    orientation = HORIZONTAL
    setColorList(colorPalette)
  }

  /**
   * The old swatch is cleared before the new one is marked, so only one swatch shows as selected.
   * The listener fires on every click, including a click on the swatch that is already selected.
   */
  private fun onColorItemClicked(color: Int, view: View?) {
    if (selectedView != null)
      selectedView!!.isSelected = false
    selectedView = view
    if (view != null)
      view.isSelected = true
    selectedColor = color
    colorSelectListener?.onColorSelected(selectedColor)
  }

  fun setColorList(list: List<String>) {
    colorList.clear()
    colorList.addAll(list)
    removeAllViews()

    // With an empty list, selectedColor falls back to white and no swatches are added. An
    // unparseable string makes Color.parseColor throw IllegalArgumentException.
    selectedColor = Color.parseColor(list.getOrNull(0) ?: "#ffffff")

    val paddingPx = context.dpToPx(4)
    val circleSizePx = context.dpToPx(36)

    // Both maps run eagerly, so every string is parsed before any view is built. Because
    // removeAllViews has already run, a bad entry throws with the row empty.
    val adapter = colorList
        .map{ color -> Color.parseColor(color) }
        .map { color ->
          val colorView = ImageView(context)
          colorView.setImageResource(R.drawable.bg_circle_accent_light)
          // SRC_ATOP paints the color only over the drawable's opaque pixels, so the circle keeps
          // its shape and takes the swatch color.
          colorView.setColorFilter(
              BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP))
          colorView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
          // This selector background is what responds to the isSelected flag toggled in
          // onColorItemClicked.
          colorView.setBackgroundResource(R.drawable.selector_circle_accent_light)
          colorView.setOnClickListener { v ->
            onColorItemClicked(color, v)
          }
          colorView
        }

    adapter.forEach { colorView ->
      LinearLayout.LayoutParams(circleSizePx, circleSizePx).let { p ->
        addView(colorView, p)
      }
    }

    // The first swatch is marked to match the selectedColor set above. The listener is not called
    // for this initial selection.
    selectedView = adapter.firstOrNull()
    selectedView?.isSelected = true
  }

  /**
   * The lambda is wrapped in ColorSelectListenerAdapter, and each call replaces the previous
   * listener.
   */
  fun setOnColorSelectListener(listener: Function1<Int, Unit>) {
    colorSelectListener = ColorSelectListenerAdapter(listener)
  }

  constructor(context: Context) : super(context) {
    setupView()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setupView()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    setupView()
  }

}
