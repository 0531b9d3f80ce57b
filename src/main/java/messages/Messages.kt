package messages

/**
 * A text message for the user.
 */
class Messages private constructor(val text: String) {
    companion object {
        @JvmStatic
        fun of(text: String) = Messages(text)
    }
}
