package app.ui2

/**
 * Contract for views that can drop their content and reload it.
 */
interface Refreshable {
    fun clear()
    fun refresh()
}
