package app.callback

/**
 * Implementations receive a PlannerHostListener both when it is attached and when it is detached.
 */
interface ViewCallback {
    fun onAttach(callback: PlannerHostListener)
    fun onDetach(callback: PlannerHostListener)
}
