/*
 * Gives a placeholder element in which every property has a default: id and type 0, a default
 * transform, an EmptyElementState, zero-size layout params, and unlocked.
 */
package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

class EmptyElement(override val id: Int = 0,
                   override val type: Int = 0,
                   override var transform: Transform = Transform.createDefault(),
                   override val state: ElementState = EmptyElementState(),
                   override var viewParams: ViewParams = ViewParams.create(),
                   override val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0),
                   override val locked: Boolean = false) : Element()
