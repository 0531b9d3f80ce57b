package app.ui2

/**
 * Contract for pages whose items can all be selected at once and deselected again.
 */
interface Selectable {
    fun selectAll()
    fun clearSelection()
}
