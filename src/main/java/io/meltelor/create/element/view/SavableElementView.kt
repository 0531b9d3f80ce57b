/*
 * Defines the single saveState contract for element views; the companion builds a
 * PlaceholderElementView.
 */
package io.meltelor.create.element.view

import app.textelement.Element

interface SavableElementView {

    companion object Factory {
        fun create(): PlaceholderElementView {
            return PlaceholderElementView()
        }
    }

    fun saveState(): Element
}
