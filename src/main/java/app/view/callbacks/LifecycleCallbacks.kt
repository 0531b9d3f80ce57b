/*
 * Appear, disappear and reset hooks with empty defaults, so implementers override only what they
 * need.
 */
package app.view.callbacks

interface LifecycleCallbacks {
    fun onAppear() {}

    fun onDisappear() {}

    fun onReset() {}
}
