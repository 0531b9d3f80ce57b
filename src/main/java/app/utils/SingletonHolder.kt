package app.utils

/**
 * Companion holder of a singleton built from one argument: [init] (or [getInstance] with the
 * argument) builds it once, [getInstance] and [create] return the built one.
 */
open class SingletonHolder<T, A>(creator: (A) -> T) : SingleLazy<T, A>(creator) {

    fun init(a: A): T = resolve(a)

    fun getInstance(a: A): T = resolve(a)

    fun getInstance(): T = getValue()

    fun create(): T = getValue()
}

/** The built instance, as Kotlin callers read it. */
val <T, A> SingletonHolder<T, A>.instance: T get() = getValue()
