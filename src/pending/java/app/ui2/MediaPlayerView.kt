package app.ui2

import androidx.fragment.app.FragmentManager
import ii.Completable
import io.meltelor.media.model.MediaFile

interface MediaPlayerView {
    fun finish()
    fun reset()
    fun stop()
    fun play()

    fun pause()
    fun release()

    fun getFragmentManager(): FragmentManager
    /**
     * Completion is reported through the listener, which receives a Long.
     */
    fun seekTo(position: Long, completedListener: Function1<Long, Unit>)
    fun createThumbnail(mediaFile: MediaFile, requestedPosition: Long): Completable

    fun showPlaceholder()
    fun showMessage(message: String)
    fun showLoading()
    fun hideControls()
    fun showError()

    /**
     * Progress and duration are Int, while seek and thumbnail positions are Long.
     */
    fun updateProgress(progress: Int, duration: Int)
    fun getCurrentPosition(): Int

    fun setMuted(muted: Boolean)

}
