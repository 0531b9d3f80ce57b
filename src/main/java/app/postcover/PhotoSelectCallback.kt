package app.postcover

import io.meltelor.media.model.MediaFile

/**
 * MediaFile arguments are nullable, so implementations must handle null.
 */
interface PhotoSelectCallback {
    fun onSelectionCleared()
    fun onMediaSelected(mediaFile: MediaFile?)
    fun onMediaDeselected(mediaFile: MediaFile?)
    fun onMediaPreviewed(mediaFile: MediaFile?)
    fun onGalleryOpened()
    fun onCameraOpened()
}
