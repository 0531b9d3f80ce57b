/*
 * Groups video settings: an android.util.Size, frame rate, quality and bitrate.
 */
package app.model

import android.util.Size

data class VideoOptions(
    val size: Size,
    val frameRate: Int,
    val quality: String,
    val bitrate: Long,
)
