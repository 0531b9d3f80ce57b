/*
 * Models an image element of type 3 whose state defaults to a fresh ImageElementState. As a data
 * class, its equality, hashing and copy() use all seven properties.
 */
package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

data class ImageElement(override val id: Int,
                        override val type: Int = 3,
                        override var transform: Transform = Transform.createDefault(),
                        override var state: ElementState = ImageElementState.create(),
                        override var viewParams: ViewParams = ViewParams.create(),
                        override val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0),
                        override val locked: Boolean = false) : Element()
