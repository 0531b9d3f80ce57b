/*
 * A single-method check that reports whether a value of type T is acceptable.
 */
package app.preference

interface Validator<T> {
    fun validate(value: T): Boolean
}
