/*
 * Declares how a view for an element is built from a context, the element and its bounds.
 */
package elements

import android.content.Context
import android.graphics.Rect
import io.meltelor.create.element.view.BaseElementView
import app.textelement.Element

interface ElementViewCreator {
    fun <T : Element> createView(
        context: Context,
        element: Element,
        bounds: Rect
    ): BaseElementView<*>?
}
