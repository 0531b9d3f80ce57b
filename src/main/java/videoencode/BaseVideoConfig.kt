package videoencode

import android.util.Size

/**
 * What a motion clip is made of: frames per second, length in milliseconds, frame size and the
 * file it is written to.
 */
data class BaseVideoConfig(
    val frameRate: Int,
    val duration: Long,
    val videoSize: Size,
    val outputFilename: String
)
