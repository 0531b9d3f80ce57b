/*
 * Adds creation, error, finish and cancel hooks to LifecycleCallbacks, all empty by default.
 */
package app.view.callbacks

interface ExtendedLifecycleCallbacks : LifecycleCallbacks {
    fun onCreate() {}

    fun onError(e: Exception) {}

    fun onFinish() {}

    fun onCancel() {}
}
