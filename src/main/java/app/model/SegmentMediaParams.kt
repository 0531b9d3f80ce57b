package app.model

import io.meltelor.create.model.Clipping
import kotlin.math.abs

/**
 * Example: duration 5000 with clipping 0..4950 is untrimmed, but 0..4850 is trimmed.
 */
data class SegmentMediaParams(
    val mediaPath: String,
    val codec: String,
    val duration: Long,
    val resolution: String,
    val frameRate: Int,
    val clipping: Clipping
) {
    // Trimmed when the clipping does not start at zero or its end is more than 100 off the duration
    val isTrimmed get() = clipping.start != 0L || abs(clipping.end - duration) > 100L
}
