/*
 * Close helpers that swallow only the named exception type, so any other exception still
 * propagates.
 */
package util

import java.io.Closeable
import java.io.IOException
import wa.d_2

fun Closeable.closeQuietly() {
    try {
        close()
    } catch (ignored: IOException) {
    }
}

fun d_2.b_2.endTransactionQuietly() {
    try {
        endTransaction()
    } catch (ignored: IllegalStateException) {
    }
}
