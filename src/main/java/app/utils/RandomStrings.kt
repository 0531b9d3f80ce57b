/*
 * Builds strings of independently chosen characters from 26 lowercase letters and 10 digits; a
 * length of zero or less gives an empty string.
 */
package app.utils

import kotlin.random.Random

object RandomStrings {

    private val ALPHABET = ('a'..'z') + ('0'..'9')

    fun randomString(length: Int): String {
        return buildRandomString(length)
    }

    fun buildRandomString(length: Int): String {
        return (1..length).map {
            Random.nextInt(
                from = 0,
                until = ALPHABET.size
            )
        }.map(ALPHABET::get)
            .joinToString(separator = "")
    }
}
