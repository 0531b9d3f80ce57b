/*
 * Listener for shown and hidden events that also carries the observer and lifecycle hook
 * contracts. noOp ignores both events and keeps every inherited default.
 */
package app.view.callbacks

import observer.Observer

interface VisibilityListener : Observer, com.yandex.div.core.view2.reuse.a_2, ExtendedLifecycleCallbacks, LifecycleCallbacks {
    fun onShown()

    fun onHidden()

    companion object {
        val noOp: VisibilityListener = object : VisibilityListener {
            override fun onShown() {
                // Ignore
            }

            override fun onHidden() {
                // Ignore
            }
        }
    }
}
