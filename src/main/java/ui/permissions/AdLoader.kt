package ui.permissions

import android.os.Bundle

/**
 * Switching and request set-up shared by NoOpAdLoader and both loader contracts in this package.
 */
interface AdLoader {

    fun disable()

    fun enable()

    fun setNetworkExtras(bundle: Bundle)

    fun isEnabled(): Boolean
}
