/*
 * Contract for building an element's view: elementClass names the element type handled, and
 * createView takes any Element and returns a view typed to that element type.
 */
package element.factory

import android.content.Context
import android.graphics.Rect
import app.textelement.Element
import backstack.Backstack
import io.meltelor.create.element.view.BaseElementView
import kotlin.reflect.KClass

interface ElementViewFactory<T : Element> {

    val elementClass: KClass<T>

    fun createView(
        context: Context,
        element: Element,
        bounds: Rect,
        backstackController: Backstack
    ): BaseElementView<T>

}
