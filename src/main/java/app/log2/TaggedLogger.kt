/*
 * Wraps android.util.Log with a fixed tag given by subclasses, with one method per log level plus
 * Format variants. The Format variants build the text with String.format under Locale.ENGLISH, so
 * numbers render the same whatever the device locale.
 */
package app.log2

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale

abstract class TaggedLogger(private val tag: String) {
    /**
     * Only this method also sends the tagged message to Crashlytics as a breadcrumb; in logcat it
     * writes at verbose level.
     */
    fun logToCrashlytics(message: String) {
        Log.v(tag, message)
        FirebaseCrashlytics.getInstance().log("$tag: $message")
    }

    fun debug(message: String) {
        Log.d(tag, message)
    }

    fun debugFormat(message: String, vararg args: Any?) {
        Log.d(tag, format(message, *args))
    }

    fun error(message: String) {
        Log.e(tag, message)
    }

    fun errorWithThrowable(description: String, e: Throwable) {
        Log.e(tag, description, e)
    }

    fun errorFormat(message: String, vararg args: Any?) {
        Log.e(tag, format(message, *args))
    }

    fun info(message: String) {
        Log.i(tag, message)
    }

    fun infoFormat(message: String, vararg args: Any?) {
        Log.i(tag, format(message, *args))
    }

    fun verbose(message: String) {
        Log.v(tag, message)
    }

    fun verboseFormat(message: String, vararg args: Any?) {
        Log.v(tag, format(message, *args))
    }

    private fun format(message: String, vararg args: Any?): String {
        return String.format(Locale.ENGLISH, message, *args)
    }
}
