/*
 * Substitutes a default when a string is null or empty.
 */
package extensions

internal infix fun String?.orDefault(default: String): String {
    return if (isNullOrEmpty()) default else this
}
