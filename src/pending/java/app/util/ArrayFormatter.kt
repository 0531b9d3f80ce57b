/*
 * Formats primitive arrays as bracketed, comma-separated unsigned values, or "null" for a null
 * array.
 */
package app.util

object ArrayFormatter : ArrayFormatterBase() {

    /**
     * Bytes are read as unsigned, so byteArrayOf(-1, 2) prints [255, 2].
     */
    fun formatBytes(bytes: ByteArray?): String =
        bytes?.asUByteArray()?.joinToString(", ", "[", "]") ?: "null"


    fun formatInts(ints: IntArray?): String =
        ints?.asUIntArray()?.joinToString(", ", "[", "]") ?: "null"


    fun formatShorts(ints: ShortArray?): String =
        ints?.asUShortArray()?.joinToString(", ", "[", "]") ?: "null"


    fun formatLongs(ints: LongArray?): String =
        ints?.asULongArray()?.joinToString(", ", "[", "]") ?: "null"


}
