/*
 * Maps element classes to registered builders and creates a view by finding the builder for an
 * element's runtime class and passing it the backstack.
 */
package elements

import android.content.Context
import android.graphics.Rect
import backstack.Backstack
import element.factory.ElementViewFactory as ElementViewBuilder
import io.meltelor.create.element.view.BaseElementView
import kotlin.reflect.KClass
import app.log3.AppLog
import app.textelement.Element

class ElementViewFactory(private val backstackController: Backstack) : ElementViewCreator {

    private val adapters = mutableMapOf<KClass<*>, ElementViewBuilder<*>>()

    override fun <T : Element> createView(context: Context, element: Element, bounds: Rect): BaseElementView<*>?
    {
        // Matches only the exact runtime class, not a superclass, and returns null when no adapter
        // is registered for that class.
        val adapter = adapters[element::class] as? ElementViewBuilder<T>
        return adapter?.createView(context, element, bounds, backstackController)
    }

    fun <T : Element> registerAdapter(adapter: ElementViewBuilder<T>) {
        // A later adapter for the same class replaces the earlier one.
        adapters[adapter.elementClass] = adapter
        AppLog.logger.debug("ElementViewFactory. New ${adapter.elementClass.qualifiedName} registered")
    }
}
