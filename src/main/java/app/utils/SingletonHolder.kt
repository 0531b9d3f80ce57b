package app.utils

/**
 * Companion holder of a singleton built from one argument: [getInstance] with the argument builds
 * it once, [getInstance] without returns the built one.
 */
open class SingletonHolder<T, A>(creator: (A) -> T) : SingleLazy<T, A>(creator) {

    open fun getInstance(): T = getValue()

    open fun getInstance(a: A): T = resolve(a)
}
