/*
 * Each setter copies the view's current element state with one property changed and passes it to
 * apply, which records the unchanged state on the backstack under the view's id and then restores
 * the copy into the view. The getters read straight from the view's current state.
 */
package me

import app.model.FontFamily
import app.textelement.TextElementState
import backstack.Backstack
import io.meltelor.create.element.view.TextElementView

/**
 * Applies text edits to the text element view, keeping the previous state on the backstack for
 * undo.
 */
class ElementControllerImpl(
    private val view: TextElementView,
    private val backstack: Backstack?
) : TextController {

    /**
     * The push must read elementState before restoreState replaces it, or the saved undo state
     * would already be the new one. With a null backstack the change is still applied, but nothing
     * is recorded for undo.
     */
    private fun apply(state: TextElementState) {
        backstack?.pushState(view.id, view.elementState)
        view.restoreState(state)
    }

    override fun getFontFamily(): FontFamily = view.elementState.font

    override fun setFontFamily(fontFamily: FontFamily) = apply(view.elementState.copy(font = fontFamily))

    override fun setFontWeight(weight: Int) = apply(view.elementState.copy(fontStyle = weight))

    override fun getColor(): Int = view.elementState.fontColor

    override fun setColor(color: Int) = apply(view.elementState.copy(fontColor = color))

    override fun getFontSize(): Float = view.elementState.fontSize

    override fun setFontSize(size: Int) = apply(view.elementState.copy(fontSize = size.toFloat()))

    override fun getLineHeight(): Float = view.elementState.fontLineSpacing

    override fun setLineHeight(lineHeight: Float) = apply(view.elementState.copy(fontLineSpacing = lineHeight))

    override fun getLetterSpacing(): Float = view.elementState.fontLetterSpacing

    override fun setLetterSpacing(letterSpacing: Float) = apply(view.elementState.copy(fontLetterSpacing = letterSpacing))

    override fun updateText(text: String) = apply(view.elementState.copy(text = text))
}
