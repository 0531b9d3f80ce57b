/*
 * Describes a preference by its default value and a check on candidate values. create builds one
 * from a default and a lambda, and isValid just calls that lambda with the value.
 */
package app.preference

interface Preference2<T> {

    fun getDefault(): T

    fun isValid(value: Any): Boolean

    companion object {
        fun <T : Any> create(default: T, validator: ((Any) -> Boolean)): Preference2<T> =
            ValidatedPreference(
                default,
                validator
            )

        private class ValidatedPreference<T : Any>(
            val defaultValue: T,
            val validator: (Any) -> Boolean
        ) : Preference2<T> {
            override fun getDefault(): T = defaultValue

            override fun isValid(value: Any): Boolean = validator(value)
        }
    }
}
