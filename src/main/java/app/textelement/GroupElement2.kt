/*
 * Describes a group element of type 6 that fills its constraints on both axes and whose state
 * starts as a TemplateElementState. The children setter always keeps the same list instance and
 * only replaces its contents.
 */
package app.textelement

import androidx.constraintlayout.widget.ConstraintLayout
import transform.ElementState
import transform.Transform

class GroupElement2(
    override val id: Int = 0,
    override val type: Int = 6,
    override var transform: Transform = Transform.createDefault(),
    override var state: ElementState = TemplateElementState.create(),
    override var viewParams: ViewParams = ViewParams.create(),
    override var layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    ),
    override var locked: Boolean = false,
) : ElementGroup() {

    // Assigning replaces the contents of the existing list instead of the list itself
    override var children: List<Element> = mutableListOf()
        set(value) {
            val list = field as MutableList<Element>
            // The copy is taken before clear() so that assigning the current list back, as in
            // children = children, still works. Without it, clearing would also empty the source.
            val items = value.toList()
            list.clear()
            list.addAll(items)
        }
}
