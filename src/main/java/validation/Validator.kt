package validation

/**
 * Decides whether an input string is acceptable; allowEmpty says whether an empty one is.
 */
abstract class Validator(val allowEmpty: Boolean) {
    abstract fun matches(input: String): Boolean
}
