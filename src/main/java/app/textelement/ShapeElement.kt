/*
 * Models a shape element of type 7 whose state defaults to a ShapeElementState. Unlike the other
 * elements, its default layout params wrap content in both directions.
 */
package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

data class ShapeElement(override val id: Int,
                        override val type: Int = 7,
                        override var transform: Transform = Transform.createDefault(),
                        override var state: ElementState = ShapeElementState(),
                        override var viewParams: ViewParams = ViewParams.create(),
                        override val layoutParams: ConstraintLayout.LayoutParams
                        = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT),
                        override val locked: Boolean = false) : Element()
