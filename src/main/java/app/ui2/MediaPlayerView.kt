package app.ui2

import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Completable
import io.meltelor.media.model.MediaFile

interface MediaPlayerView {
    fun replaceSelected()
    fun moveSelected()
    fun stopSelection()
    fun archiveSelected()

    fun combineSelected()
    fun swapSelected()

    fun getDialogFragmentManager(): FragmentManager
    /**
     * Completion is reported through the listener, which receives a Long.
     */
    fun showDatePicker(requestTimeMs: Long, action: Function1<Long, Unit>)
    fun addPost(mediaFile: MediaFile, time: Long): Completable

    fun deleteSelected()
    fun openPlans(placement: String)
    fun startSelection()
    fun copySelected()
    fun downloadSelected()

    /**
     * Progress and duration are Int, while seek and thumbnail positions are Long.
     */
    fun updateProgress(progress: Int, duration: Int)
    fun currentAction(): Int

    fun showProgress(show: Boolean)

}
