/*
 * Implements SavableElementView without any Android view, saving the one EmptyElement created with
 * each instance.
 */
package io.meltelor.create.element.view

import app.textelement.Element
import app.textelement.EmptyElement

class PlaceholderElementView : SavableElementView {

    val state = EmptyElement()
    private val attached = true

    override fun saveState(): Element {
        return state
    }
}
