/*
 * Describes a video by path, duration, codec, resolution and frame rate.
 */
package app.model

data class VideoMediaFormat(
    val mediaPath: String,
    val duration: Long,
    val codec: String,
    val resolution: String,
    val frameRate: Int,
)
