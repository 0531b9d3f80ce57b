package app.callback

/**
 * Told when the host's menu (the board drawer) opens and closes.
 */
interface PlannerHostListener {
    fun onMenuOpened()
    fun onMenuClosed()
}
