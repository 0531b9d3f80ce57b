/*
 * Creates its value once from one argument on the first resolve, using double-checked locking;
 * getValue before that fails with IllegalArgumentException.
 */
package app.utils

open class SingleLazy<T, A>(creator: (A) -> T) {

    @Volatile
    private var value: T? = null

    private var creator: ((A) -> T)? = creator

    open fun getValue(): T {
        requireNotNull(value)
        return value!!
    }

    open fun getInstance(): T = getValue()

    open fun getInstance(a: A): T = resolve(a)

    open fun resolve(a: A): T = value ?: synchronized(this) {
        value ?: run {
            val initValue = creator!!(a)
            value = initValue
            // Dropping creator releases whatever it captured.
            creator = null
            initValue
        }
    }
}
