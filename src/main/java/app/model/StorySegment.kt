/*
 * Room entity for one story segment, tied to Story.id through storyId. Deleting the story cascades
 * to its segments. The segment tracks its source media and a clipping window, and its duration
 * follows that clipping.
 */
package app.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import io.meltelor.create.model.ClippingEx
import io.meltelor.media.model.MediaFile

@Entity(foreignKeys = [ForeignKey(
                    entity = Story::class,
                    parentColumns = ["id"],
                    childColumns = ["storyId"],
                    onDelete = ForeignKey.CASCADE
                    )])
/**
 * By default the clipping spans 0 to the given duration. The duration, source and clipping fields
 * can only change through updateSource() and setClipping().
 */
class StorySegment(
    @PrimaryKey(autoGenerate = true) val segmentId: Long,
    var storyId: Long,
    var order: Int = 0,
    duration: Long = 0L,
    var mediaPath: String = "",
    sourceDuration: Long = 0L,
    sourceMedia: MediaFile? = null,
    clipping: ClippingEx = ClippingEx(0, end = duration),
    private var slot: Effect? = null) {

    var duration = duration
        private set
    var sourceDuration = sourceDuration
        private set

    var sourceMedia: MediaFile? = sourceMedia
        private set

    var clipping: ClippingEx = clipping
        private set

    fun hasMediaPath() = mediaPath.isNotEmpty()

    /**
     * Switching the source also resets the clipping to the whole source (0 to sourceDuration) with
     * rotation 0.
     */
    fun updateSource(mediaPath: String, sourceMedia: MediaFile, sourceDuration: Long) {
        this.mediaPath = mediaPath
        this.sourceMedia = sourceMedia
        this.sourceDuration = sourceDuration
        this.setClipping(0, sourceDuration, 0)
    }

    /**
     * Replaces the clipping and copies its duration, so duration stays in step with the window.
     */
    fun setClipping(start: Long, end: Long, rotate: Int) {
        clipping = ClippingEx(start, end, rotate)
        duration = clipping.duration
    }

    override fun toString(): String {
        return "StorySegment(id=$segmentId, order=$order, duration=$duration, mediaPath='$mediaPath', clipping=$clipping)"
    }


}
