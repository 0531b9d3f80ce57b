/*
 * Holds a possibly-null value, and its private constructor leaves empty() and of() as the only
 * ways to build one. get() throws NoSuchElementException when empty, while orNull returns null.
 */
package app.optional

import java.util.NoSuchElementException

class Optional<T> private constructor(private val value: T?) {

    val orNull: T?
        get() = value

    fun get(): T = value ?: throw NoSuchElementException("No value present")

    fun isPresent(): Boolean = value != null

    companion object {
        /**
         * One shared instance serves every empty() call; it stores null, so the unchecked cast
         * reuses it for any T.
         */
        private val EMPTY = Optional<Any>(null)

        fun <T> empty(): Optional<T> {
            @Suppress("UNCHECKED_CAST")
            return EMPTY as Optional<T>
        }

        fun <T : Any> of(value: T): Optional<T> = Optional(value)
    }

}
