package core.ui

import androidx.annotation.StringRes

/**
 * What a screen shows over its content: nothing, a progress indicator, a message or an error.
 */
sealed class ScreenState {
    object Idle : ScreenState()

    object Loading : ScreenState()

    class Info(val message: String) : ScreenState()

    /**
     * An empty message means the string resource is shown instead.
     */
    class Error(val message: String, @StringRes val messageRes: Int) : ScreenState()
}
