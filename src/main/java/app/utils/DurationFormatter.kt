/*
 * Turns millisecond durations into short text for lap times and clock displays.
 */
package app.utils

fun formatLapTime(millis: Long): String {
    val minutes = millis / 60_000
    val seconds = (millis / 1_000) % 60
    val decimal = (millis % 1_000) / 100
    // For example, 9_870 gives 9.8s with the tenths truncated, and 75_400 gives 1:15 with no
    // tenths.
    return if (minutes > 0) {
        "%d:%02d".format(minutes, seconds)
    } else {
        "%d.%ds".format(seconds, decimal)
    }
}

fun formatClock(millis: Long): String {
    val minutes = millis / 60_000
    val seconds = (millis / 1_000) % 60
    return "%02d:%02d".format(minutes, seconds)
}
