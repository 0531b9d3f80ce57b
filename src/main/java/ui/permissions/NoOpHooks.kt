package ui.permissions

import android.os.Bundle

/**
 * Every callback does nothing. The flag is private and never assigned, so isReady always returns
 * false.
 */
internal class NoOpHooks : PermissionHooks {

    private var isReady: Boolean = false

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onRestoreState(bundle: Bundle) = Unit

    override fun isReady(): Boolean = isReady
}
