/*
 * Wraps a GroupElement in a ConstraintLayout that takes its id, background, padding and clipping
 * from the element's view params once, at construction. It repeats BaseElementView's flags and
 * fields without extending it. saveState returns the same element object it was given.
 */
package io.meltelor.create.element.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.textelement.ContainerElementState
import app.textelement.Element
import app.textelement.GroupElement

@SuppressLint("ViewConstructor")
class ContainerElementView(
    context: Context,
    val element: GroupElement,
) : ConstraintLayout(context), SavableElementView {

    var elementState: ContainerElementState
        get() = element.state as ContainerElementState
        set(value) {
            element.state = value
        }

    val type = 1
    val contentView: View
        get() = this

    var snapped: Boolean = false
    var locked: Boolean = false
    var active: Boolean = false

    /**
     * Fixed at 0, unlike the base view, which derives the center from its position and size.
     */
    val centerX = 0f
    val centerY = 0f

    init {
        id = element.id
        // A drawable background takes precedence; otherwise the value from getAlphaColor is set as
        // the color.
        if (element.viewParams.background.drawable != null) {
            setBackground(element.viewParams.background.drawable)
        } else {
            setBackgroundColor(element.viewParams.background.getAlphaColor())
        }
        setPadding(
            element.viewParams.paddingLeft,
            element.viewParams.paddingTop,
            element.viewParams.paddingRight,
            element.viewParams.paddingBottom
        )
        // Decides whether children are clipped at the padding edge.
        clipToPadding = element.viewParams.cropToPadding
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun saveState(): Element = element
}
