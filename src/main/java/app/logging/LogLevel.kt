/*
 * Ranks levels by declaration order; isAtLeast compares ordinals, so DEBUG.isAtLeast(INFO) is
 * true.
 */
package app.logging

enum class LogLevel {
    ERROR,
    WARNING,
    INFO,
    DEBUG,
    VERBOSE;

    fun isAtLeast(minLevel: LogLevel): Boolean {
        return this.ordinal >= minLevel.ordinal
    }
}
