package controller

import app.model.Background

/**
 * Edits of a shape element's background made from the shape controls sheet.
 */
interface ElementController {
    val background: Background

    fun update(background: Background)
}
