/*
 * Defines the closed set of element kinds. Each kind exposes an id, a numeric type tag, layout and
 * view parameters, a transform, a lock flag and its own state.
 */
package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

sealed class Element {

    abstract val id: Int

    abstract val type: Int

    abstract val layoutParams: ConstraintLayout.LayoutParams

    abstract var transform: Transform

    abstract val locked: Boolean

    abstract val state: ElementState

    abstract var viewParams: ViewParams

}
