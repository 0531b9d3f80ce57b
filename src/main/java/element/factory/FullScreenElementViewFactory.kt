/*
 * Builds an image element view that fills the given bounds. The element's transform is replaced
 * with one at the origin, sized to the bounds, unrotated and aspect-locked; only the old scale
 * factor is kept. The view's scene scale and layout size then follow that new transform.
 */
package element.factory

import android.content.Context
import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import app.textelement.Element
import app.textelement.ImageElement
import backstack.Backstack
import io.meltelor.create.element.view.BaseElementView
import io.meltelor.create.element.view.ImageElementView
import kotlin.reflect.KClass
import transform.Transform

class FullScreenElementViewFactory : ElementViewFactory<ImageElement> {

    override val elementClass: KClass<ImageElement> = ImageElement::class

    override fun createView(
        context: Context,
        element: Element,
        bounds: Rect,
        backstackController: Backstack
    ): BaseElementView<ImageElement> {
        element as ImageElement
        return createView(
            context,
            element,
            bounds,
            backstackController
        )
    }

    fun createView(
        context: Context,
        element: ImageElement,
        bounds: Rect,
        backstackController: Backstack
    ): BaseElementView<ImageElement> {
        val elementWidth = bounds.width()
        val elementHeight = bounds.height()
        // Aspect is height over width, so 1080x1920 bounds give 1920/1080 ≈ 1.78. Because this is
        // float division, a zero width gives Infinity, or NaN if both sides are zero.
        val aspect = bounds.height().toFloat() / bounds.width().toFloat()
        element.transform = Transform(
            x = 0f,
            y = 0f,
            width = elementWidth,
            height = elementHeight,
            rotation = 0f,
            aspect = aspect,
            aspectLocked = true,
            scaleFactor = element.transform.scaleFactor
        )
        val imageView = ImageElementView(
            context,
            backstackController,
            element
        )
        imageView.setSceneScale(element.transform.scaleFactor)
        // Width and height are read from the new transform, so the layout size equals the bounds
        // in pixels.
        imageView.layoutParams = element.layoutParams.apply {
            width = element.transform.width
            height = element.transform.height
        }
        return imageView
    }

}
