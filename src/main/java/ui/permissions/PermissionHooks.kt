package ui.permissions

import android.os.Bundle

/**
 * Lifecycle callbacks shared by NoOpHooks and both gate contracts in this package.
 */
interface PermissionHooks {

    fun onStart()

    fun onStop()

    fun onRestoreState(bundle: Bundle)

    fun isReady(): Boolean
}
