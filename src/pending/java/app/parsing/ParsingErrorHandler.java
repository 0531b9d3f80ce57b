package app.parsing;

import androidx.annotation.NonNull;

import app.log.CrashReporter;
import app.log.Logger;

public interface ParsingErrorHandler {

    /**
     * Ready-made handlers built from the private methods below, so callers can pass a logging
     * handler without writing one.
     */
    ParsingErrorHandler DEBUG_LOGGER = ParsingErrorHandler::logToDebug;
    ParsingErrorHandler CRASH_LOGGER = ParsingErrorHandler::logToCrash;

    /**
     * Logs through Logger only while it is enabled; otherwise the exception is dropped silently.
     */
    private static void logToDebug(Exception ex) {
        if (Logger.isEnabled()) {
            Logger.errorWithCause("ParsingErrorLogger",
                    "An error occurred during parsing process", ex);
        }
    }

    /**
     * Records to CrashReporter only while it is enabled, using the exception message, which may be
     * null, as its description.
     */
    private static void logToCrash(Exception ex) {
        if (CrashReporter.isEnabled()) {
            CrashReporter.recordException(ex.getMessage(), ex);
        }
    }

    void onParsingError(@NonNull Exception ex);

    /**
     * By default the extra message is dropped and only the exception reaches onParsingError;
     * override this to keep it.
     */
    default void onParsingErrorWithMessage(@NonNull Exception ex, @NonNull String errorMessage) {
        onParsingError(ex);
    }

}
