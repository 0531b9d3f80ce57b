/*
 * Runs init once, on the first get, and caches the result.
 */
package util

import kj.a_2

class LazyProvider<T>(init: () -> T) : a_2<T> {
    private val lazy = lazy(init)

    private fun resolve(): T {
        return lazy.value
    }

    override fun get(): T {
        return resolve()
    }
}
