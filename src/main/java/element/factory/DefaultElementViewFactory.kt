/*
 * Maps sticker elements to a StickerElementView. The generic entry casts the element and the typed
 * overload builds the view, ignoring bounds and leaving the element's transform as it is.
 */
package element.factory

import android.content.Context
import android.graphics.Rect
import app.textelement.Element
import app.textelement.StickerElement
import backstack.Backstack
import io.meltelor.create.element.view.BaseElementView
import io.meltelor.create.element.view.StickerElementView
import kotlin.reflect.KClass

class DefaultElementViewFactory : ElementViewFactory<StickerElement> {

    override val elementClass: KClass<StickerElement> = StickerElement::class

    override fun createView(
        context: Context,
        element: Element,
        bounds: Rect,
        backstackController: Backstack
    ): BaseElementView<StickerElement> {
        // An element that is not a StickerElement makes this cast throw ClassCastException.
        element as StickerElement
        return createView(context, element, bounds, backstackController)
    }

    fun createView(
        context: Context,
        element: StickerElement,
        bounds: Rect,
        backstackController: Backstack
    ): BaseElementView<StickerElement> {
        // Unlike the other factories, this one sets no position, size or layout params on the
        // view.
        return StickerElementView(
            context = context,
            backstackController = backstackController,
            element = element
        )
    }

}
