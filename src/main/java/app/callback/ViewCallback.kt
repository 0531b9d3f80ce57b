package app.callback

/**
 * Implementations receive a BoardDrawerListener both when it is attached and when it is detached.
 */
interface ViewCallback {
    fun onAttach(callback: BoardDrawerListener)
    fun onDetach(callback: BoardDrawerListener)
}
