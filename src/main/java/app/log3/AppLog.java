/*
 * Sends app log messages down one of two paths. Calls without a category go to the shared
 * TaggedLogger from MeltelorLog. Calls with a LogCategory write straight to android.util.Log under
 * one fixed tag, with the category prefix put in front of the text. The logCrashlytics methods
 * also send the prefixed text to FirebaseCrashlytics before writing it to logcat. The Formatted
 * methods use a fixed English locale, so the result does not depend on the device locale.
 */
package app.log3;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Locale;

import app.config.MeltelorLog;
import app.log2.TaggedLogger;

/**
 * The lint check is suppressed because the category methods call android.util.Log directly.
 */
@SuppressLint("LogNotTimber")
public class AppLog {

    /**
     * Tagged logger for messages without a category.
     */
    public static final TaggedLogger logger = MeltelorLog.INSTANCE;

    public static void verbose(String text) {
        logger.verbose(text);
    }

    public static void debug(String text) {
        logger.debug(text);
    }

    public static void info(String text) {
        logger.info(text);
    }

    public static void error(String text) {
        logger.error(text);
    }

    /**
     * Makes the same delegate call as errorWithThrowable(String, Throwable) below.
     */
    public static void error(String text, Throwable e) {
        logger.errorWithThrowable(text, e);
    }

    public static void errorWithThrowable(String text, Throwable e) {
        logger.errorWithThrowable(text, e);
    }

    /**
     * Goes to logToCrashlytics on the logger, the same as the method below.
     */
    public static void log(String text) {
        logger.logToCrashlytics(text);
    }

    public static void logToCrashlytics(String text) {
        logger.logToCrashlytics(text);
    }

    /**
     * The raw text goes to verbose(category, text), which adds the prefix again by itself. So
     * Crashlytics and logcat get the same "[SAVE] text" string.
     */
    public static void logCrashlytics(LogCategory category, String text) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(category.getPrefix() + text);
        verbose(category, text);
    }

    /**
     * The prefix already ends in a space and "%s %s" adds another. For SAVE, "id=%d" and 5, the
     * text is "[SAVE]  id=5", with two spaces. A format that does not match its args throws from
     * String.format before anything is logged.
     */
    public static void logCrashlyticsFormatted(LogCategory category, String format, Object... args) {
        String text = String.format(Locale.US, "%s %s", category.getPrefix(), String.format(Locale.ENGLISH,format, args));
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(text);
        Log.v("Tilewise", text);
    }

    /**
     * This and the category overloads below skip the TaggedLogger and Crashlytics. Only logcat
     * gets their output.
     */
    public static void debug(LogCategory category, String text) {
        Log.d("Tilewise", category.getPrefix() + text);
    }

    public static void debugFormatted(LogCategory category, String format, Object... args) {
        Log.d("Tilewise", category.getPrefix() + String.format(Locale.ENGLISH, format, args));
    }

    public static void error(LogCategory category, String text) {
        Log.e("Tilewise", category.getPrefix() + text);
    }

    /**
     * The three-argument Log.e adds the throwable's stack trace after the message.
     */
    public static void errorWithThrowable(LogCategory category, String text, Throwable e) {
        Log.e("Tilewise", category.getPrefix() + text, e);
    }

    public static void errorFormatted(LogCategory category, String format, Object... args) {
        Log.e("Tilewise", category.getPrefix() + String.format(Locale.ENGLISH, format, args));
    }

    public static void info(LogCategory category, String text) {
        Log.i("Tilewise", category.getPrefix() + text);
    }

    public static void infoFormatted(LogCategory category, String format, Object... args) {
        Log.i("Tilewise", category.getPrefix() + String.format(Locale.ENGLISH, format, args));
    }

    public static void verbose(LogCategory category, String text) {
        Log.v("Tilewise", category.getPrefix() + text);
    }

    public static void verboseFormatted(LogCategory category, String format, Object... args) {
        Log.v("Tilewise", category.getPrefix() + String.format(Locale.ENGLISH, format, args));
    }
}
