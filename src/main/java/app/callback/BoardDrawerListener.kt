package app.callback

/**
 * Told when the host's menu (the board drawer) opens and closes.
 */
interface BoardDrawerListener {
    fun onMenuOpened()
    fun onMenuClosed()
}
