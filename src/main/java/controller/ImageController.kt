package controller

import backstack.Backstack
import io.meltelor.create.element.view.ImageElementView

/**
 * Applies image edits to the view's state, keeping the previous state on the backstack for undo.
 */
class ImageController(
    private val view: ImageElementView,
    private val backstack: Backstack?
) : MediaController {

    override fun selectMedia(path: String) {
        backstack?.pushState(view.id, view.elementState)
        view.setSource(path)
    }

    override fun setTint(color: Int) {
        backstack?.pushState(view.id, view.elementState)
        view.restoreState(view.elementState.copy(tint = color))
    }

    override fun getTintColor(): Int = view.elementState.tint

    override fun setBlur(radius: Int) {
        backstack?.pushState(view.id, view.elementState)
        view.restoreState(view.elementState.copy(blur = radius))
    }
}
