package ui.permissions

import android.os.Bundle

/**
 * Every callback does nothing. The flag is private and never assigned, so isEnabled always returns
 * false.
 */
internal class NoOpAdLoader : AdLoader {

    private var isEnabled: Boolean = false

    override fun disable() = Unit

    override fun enable() = Unit

    override fun setNetworkExtras(bundle: Bundle) = Unit

    override fun isEnabled(): Boolean = isEnabled
}
