package errors

/**
 * Ad load error codes as text: messageFor for Google Mobile Ads codes, describe for Yandex codes.
 */
object ErrorMessages {
    @JvmStatic
    fun messageFor(code: Int): String = when (code) {
        0 -> "Internal error"
        1 -> "Invalid request"
        2 -> "Network error"
        3 -> "No fill"
        else -> "Unknown error $code"
    }

    @JvmStatic
    fun describe(code: Int): String = when (code) {
        1 -> "Internal error"
        2 -> "Invalid request"
        3 -> "Network error"
        4 -> "No fill"
        else -> "Unknown error $code"
    }
}
