/*
 * Forwards each onColorSelected call to a Kotlin function, so that ColorListView can accept a
 * lambda.
 */
package io.meltelor.ui.view

class ColorSelectListenerAdapter(
    private val listener: Function1<Int, Unit>
) : ColorListView.OnColorSelectListener {
  override fun onColorSelected(color: Int) {
    listener(color)
  }
}
