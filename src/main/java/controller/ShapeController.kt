package controller

import app.model.Background
import backstack.Backstack
import io.meltelor.create.element.view.ShapeElementView

/**
 * Applies a new background to the shape, keeping the previous state on the backstack for undo.
 */
class ShapeController(
    private val view: ShapeElementView,
    private val backstack: Backstack?
) : ElementController {

    override val background: Background
        get() = view.elementState.background

    override fun update(background: Background) {
        backstack?.pushState(view.id, view.elementState)
        view.restoreState(view.elementState.copy(background = background))
    }
}
