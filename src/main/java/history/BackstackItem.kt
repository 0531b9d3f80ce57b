package history

import app.textelement.Element
import transform.ElementState
import transform.Transform

/**
 * One undo step kept by the scene editor's backstack: popping it tells the editor what to undo.
 */
sealed class BackstackItem {
    abstract val id: Int

    /** An element that was removed: undo adds it back. */
    data class ElementItem(override val id: Int, val element: Element) : BackstackItem()

    /** The element's transform before a change: undo puts it back. */
    data class TransformItem(override val id: Int, val transform: Transform) : BackstackItem()

    /** A view that was added: undo removes it. */
    data class ViewItem(override val id: Int) : BackstackItem()

    /** The element's state before an edit: undo restores it. */
    data class StateItem(override val id: Int, val state: ElementState) : BackstackItem()
}
