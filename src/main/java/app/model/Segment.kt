/*
 * One ordered piece of a timeline, with a duration, an optional media source and path, a clipping
 * window and an optional effect. The clipping defaults to the full duration from zero.
 * SegmentTransition extends this class, and callers check isTransition before they call
 * asTransition.
 */
package app.model

import io.meltelor.create.model.Clipping
import io.meltelor.media.model.MediaFile

open class Segment(
    val order: Int,
    val duration: Long,
    var mediaPath: String = "",
    var media: MediaFile? = null,
    var clipping: Clipping = Clipping(0, duration),
    var effect: Effect? = null
) {

    var highlighted: Boolean = false

    val hasMediaPath get() = mediaPath.isNotEmpty()
    val isTransition get() = this is SegmentTransition
    val isNotTransition get() = this !is SegmentTransition

    fun updateMedia(mediaPath : String, sourceMedia : MediaFile) {
        this.mediaPath = mediaPath
        this.media = sourceMedia
    }

    /**
     * Unchecked cast that throws ClassCastException unless isTransition is true.
     */
    fun asTransition() = this as SegmentTransition

    override fun toString(): String {
        return "Segment(order=$order, duration=$duration, mediaPath='$mediaPath', src='${media?.dataPath}' clipping=$clipping), effect=$effect"
    }

}
