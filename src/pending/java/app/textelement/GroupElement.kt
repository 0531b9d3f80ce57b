package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

class GroupElement(override val id: Int,
                   override val type: Int = 1,
                   override var transform: Transform = Transform.create(),
                   override var state: ElementState = ContainerElementState.create(),
                   override var viewParams: ViewParams = ViewParams.create(),
                   override val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0),
                   override val locked: Boolean = false) : ElementGroup() {

    private val children = ArrayList<Element>()

    /**
     * Replaces the whole child list; the elements are copied into this list, so later changes to
     * the caller's list are not seen here.
     */
    fun setChildren(value: List<Element>) {
        this.children.clear()
        this.children.addAll(value)
    }
}
