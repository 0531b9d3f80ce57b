/*
 * Defines the operations for moving, resizing, centering and resetting whichever element view is
 * currently selected in an editor, and for changing that selection.
 */
package io.meltelor.create.ui.view

import io.meltelor.create.element.view.BaseElementView

interface ActiveElementEditor {

    val currentElementView: BaseElementView<*>?

    fun setElementView(currentElementView: BaseElementView<*>?)

    fun translateActiveElement(x: Float, y: Float)

    fun resizeActiveElementBy(offsetX: Float, offsetY: Float)

    fun resetActiveElementTransform()

    fun centerElementView(newX: Float, newY: Float)
}
