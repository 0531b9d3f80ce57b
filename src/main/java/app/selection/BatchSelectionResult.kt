package app.selection

import io.meltelor.media.model.MediaFile

/**
 * The files picked in the media picker (or kept in the import preview). An empty result means the
 * user closed the screen without picking.
 */
class BatchSelectionResult(files: List<MediaFile> = emptyList()) {

    val mediaFiles: MutableList<MediaFile> = files.toMutableList()

    val files: List<MediaFile>
        get() = mediaFiles

    var isFirstTab: Boolean = false

    val isSuccessful: Boolean
        get() = mediaFiles.isNotEmpty()

    val isRejected: Boolean
        get() = mediaFiles.isEmpty()

    fun needsPreview(): Boolean = mediaFiles.isNotEmpty()
}
