/*
 * Holds a value created once, on the first resolve, from two arguments; later calls return it and
 * ignore their arguments.
 */
package app.utils

open class PairLazy<T, A, B>(creator: (A, B) -> T) {

    @Volatile
    private var value: T? = null

    private var creator: ((A, B) -> T)? = creator

    open fun getValue(): T {
        requireNotNull(value)
        return value!!
    }

    open fun getInstance(): T = getValue()

    open fun getInstance(a: A, b: B): T = resolve(a, b)

    open fun resolve(a: A, b: B): T = value ?: synchronized(this) {
        value ?: run {
            // If creator throws, nothing is stored and the next call tries again.
            val initValue = creator!!(a, b)
            value = initValue
            creator = null
            initValue
        }
    }
}
