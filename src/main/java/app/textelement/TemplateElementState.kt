/*
 * Holds state whose template flag defaults to true, with a default Background; create() returns
 * exactly these defaults.
 */
package app.textelement

import app.model.Background
import transform.ElementState

data class TemplateElementState(
    val template: Boolean = true,
    var background: Background = Background(),
) : ElementState() {
    companion object {
        fun create() = TemplateElementState()
    }
}
