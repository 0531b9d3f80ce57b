/*
 * Static gate around android.util.Log. Each level method writes only when isLoggable passes:
 * logging must be enabled and minLevel.isAtLeast must accept the requested level. enabled starts
 * false, so every call is dropped until it turns true.
 */
package app.log;

import android.util.Log;

import androidx.annotation.NonNull;

import app.logging.LogLevel;

public class Logger {
    /**
     * volatile so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean enabled;
    private static volatile LogLevel minLevel = LogLevel.VERBOSE;

    public static void debug(@NonNull String tag, @NonNull String message) {
        if (isLoggable(LogLevel.DEBUG)) Log.d(tag, message);
    }

    public static void error(@NonNull String tag, @NonNull String message) {
        if (isLoggable(LogLevel.ERROR)) Log.e(tag, message);
    }

    public static void errorWithCause(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        if (isLoggable(LogLevel.ERROR)) Log.e(tag, message, throwable);
    }

    public static void info(@NonNull String tag, @NonNull String message) {
        if (isLoggable(LogLevel.INFO)) Log.i(tag, message);
    }

    static boolean isLoggable(LogLevel level) {
        // Checked first, so while disabled minLevel is never consulted.
        if (!isEnabled()) return false;
        return minLevel.isAtLeast(level);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void warn(@NonNull String tag, @NonNull String message) {
        if (isLoggable(LogLevel.WARNING)) Log.w(tag, message);
    }
}
