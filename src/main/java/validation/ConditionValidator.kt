/*
 * Accepts empty input when allowed; otherwise it returns the supplied condition, which never sees
 * the input text.
 */
package validation

class ConditionValidator(allowEmpty: Boolean, private val calculateExpression: () -> Boolean) :
    Validator(allowEmpty) {

    override fun matches(input: String): Boolean {
        return allowEmpty && input.isEmpty() || calculateExpression()
    }
}
