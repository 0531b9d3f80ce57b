package validation



class RegexValidator(private val regex: Regex, allowEmpty: Boolean) : Validator(allowEmpty) {

    override fun matches(input: String): Boolean {
        // Empty input passes only when allowed. Otherwise regex.matches decides on the input.
        return allowEmpty && input.isEmpty() || regex.matches(input)
    }
}
