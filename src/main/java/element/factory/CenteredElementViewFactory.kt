/*
 * Builds a text element view, forces the element's transform to a locked 2:3 aspect with no
 * rotation, then centres the view inside the given bounds. The generic createView casts the
 * element and hands it to the typed overload. Centring needs the view's measured size, so it runs
 * at once only if the view is already laid out; otherwise it waits for the first layout pass.
 * Either way, the computed position is set on the view and written back into the element's
 * transform.
 */
package element.factory

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.textelement.Element
import app.textelement.TextElement
import backstack.Backstack
import io.meltelor.create.element.view.BaseElementView
import io.meltelor.create.element.view.TextElementView
import kotlin.reflect.KClass

class CenteredElementViewFactory : ElementViewFactory<TextElement> {

    override val elementClass: KClass<TextElement> = TextElement::class

    override fun createView(
        context: Context,
        element: Element,
        bounds: Rect,
        backstackController: Backstack
    ): BaseElementView<TextElement> {
        // An element of any other type makes this cast throw ClassCastException.
        element as TextElement
        return createView(context, element, bounds, backstackController)
    }

    fun createView(
        context: Context,
        element: TextElement,
        bounds: Rect,
        backstackController: Backstack
    ): TextElementView {
        element.transform = element.transform.copy(
            aspect = 2f / 3f,
            aspectLocked = true,
            rotation = 0f
        )
        val textView = TextElementView(
            context,
            backstackController,
            element
        )
        textView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested) {
            // Centre offset example: with 1080x1920 bounds and a measured 400x200 view, x = 540 -
            // 200 = 340 and y = 960 - 100 = 860.
            val x = bounds.width() / 2f - textView.measuredWidth / 2f
            val y = bounds.height() / 2f - textView.measuredHeight / 2f
            textView.x = x
            textView.y = y
            element.transform = element.transform.copy(x = x, y = y)
        } else {
            textView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {

                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so centring happens once rather than
                        // on every later layout.
                        view.removeOnLayoutChangeListener(this)
                        val x = bounds.width() / 2f - textView.measuredWidth / 2f
                        val y = bounds.height() / 2f - textView.measuredHeight / 2f
                        textView.x = x
                        textView.y = y
                        element.transform = element.transform.copy(x = x, y = y)
                    }
                }
            )
        }
        return textView
    }

}
