package validation

import lk.f_2

class RegexValidator(private val regex: f_2, allowEmpty: Boolean) : Validator(allowEmpty) {

    override fun matches(input: String): Boolean {
        // Empty input passes only when allowed. Otherwise regex.a decides on the input.
        return allowEmpty && input.isEmpty() || regex.a(input)
    }
}
