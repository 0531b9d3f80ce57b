/*
 * Models a group element of type 1. Its state defaults to a container state of size 0, and it
 * holds a mutable list of child elements.
 */
package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

class GroupElement(override val id: Int,
                   override val type: Int = 1,
                   override var transform: Transform = Transform.createDefault(),
                   override var state: ElementState = ContainerElementState.create(),
                   override var viewParams: ViewParams = ViewParams.create(),
                   override val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(0, 0),
                   override val locked: Boolean = false) : ElementGroup() {

    override var children: List<Element> = ArrayList<Element>()
        set(value) {
            val children = field as ArrayList<Element>
            // The snapshot is needed when value is the backing list itself, since clear() would
            // otherwise empty it before addAll.
            val items = value.toList()
            children.clear()
            children.addAll(items)
        }
}
