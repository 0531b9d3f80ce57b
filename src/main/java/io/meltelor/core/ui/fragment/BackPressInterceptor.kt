package io.meltelor.core.ui.fragment

/**
 * Called when the back button is pressed; does nothing by default.
 */
interface BackPressInterceptor {
    /**
     * Both dialogs here ignore the result; back never cancels them.
     */
    fun interceptBackPress(): Boolean = false
}
