/*
 * Receives a photo selection flow's events for camera, gallery, media choice and cancellation;
 * each media argument may be null.
 */
package app.postcover

import io.meltelor.media.model.MediaFile

interface PhotoSelectCallback {
    fun onCameraRequested()
    fun onMediaSelected(mediaFile: MediaFile?)
    fun onMediaConfirmed(mediaFile: MediaFile?)
    fun onAddNextMedia(mediaFile: MediaFile?)
    fun onGalleryOpened()
    fun onSelectionCancelled()
}
