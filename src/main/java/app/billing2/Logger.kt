/*
 * Sends billing messages to logcat under the fixed tag "Billing" through the one shared instance;
 * trace logs at verbose.
 */
package app.billing2

import android.util.Log

/**
 * Billing log to logcat.
 */
class Logger private constructor(private val tag: String) {

    fun info(message: String) {
        Log.i(tag, message)
    }

    fun debug(format: String, vararg args: Any?) {
        // Formatting runs on every call, even when debug output is filtered out.
        Log.d(tag, String.format(format, *args))
    }

    fun warn(message: String) {
        Log.w(tag, message)
    }

    fun error(message: String) {
        Log.e(tag, message)
    }

    fun error(message: String, e: Throwable) {
        Log.e(tag, message, e)
    }

    fun trace(message: String) {
        Log.v(tag, message)
    }

    companion object {
        @JvmStatic
        val instance = Logger("Billing")
    }
}
