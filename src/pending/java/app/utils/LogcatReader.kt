/*
 * Captures the current logcat dump as one string and reports either the text or an I/O failure
 * through an emitter. The result then goes through .v to SourceFetcher.fetch with the context.
 */
package app.utils

import android.content.Context
import ii.a0_2
import ii.z_2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object LogcatReader {

    @JvmStatic
    fun readLogcat(context: Context): z_2<String> {
        return z_2.h<String> { emitter -> readLogcatTo(emitter) }
            .v { source -> SourceFetcher.fetch(context, source) }
    }

    private fun readLogcatTo(emitter: a0_2<String>) {
        try {
            // logcat -d prints the existing buffer and exits, so reading stops at the end of the
            // dump.
            val process = Runtime.getRuntime().exec("logcat -d")
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            val log = StringBuilder()
            try {
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    // readLine strips line endings and none are added here, so the lines run
                    // together.
                    log.append(line)
                }
            } finally {
                process.destroy()
                bufferedReader.close()
            }
            emitter.onSuccess(log.toString())
        } catch (e: IOException) {
            emitter.onError(e)
        }

    }
}
