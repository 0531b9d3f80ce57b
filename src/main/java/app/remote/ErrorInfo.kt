package app.remote

import java.util.Locale

/**
 * The remote alert dialog: whether it is on and its text per language code.
 */
class ErrorInfo(
    val enabled: Boolean = false,
    private val message: Map<String, Any> = emptyMap(),
) {
    /**
     * The text for the device language, else the English one, else empty.
     */
    fun message(): String =
        (message[Locale.getDefault().language] ?: message["en"] ?: "").toString()
}
