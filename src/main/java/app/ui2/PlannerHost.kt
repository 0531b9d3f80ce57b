/*
 * Callbacks the planner's action view uses to drive selection, edits of selected posts, adding
 * posts, date picking, dialogs and the progress indicator. Three members return values: the dialog
 * FragmentManager, the current action code and addPost's Completable; the rest return nothing.
 */
package app.ui2

import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Completable
import io.meltelor.media.model.MediaFile

/**
 * The planner's post actions, implemented by PlannerFragment and called by FeedActionsView.
 */
interface PlannerHost {
    fun replaceSelected()
    fun moveSelected()
    fun stopSelection()
    fun archiveSelected()

    fun combineSelected()
    fun swapSelected()

    fun getDialogFragmentManager(): FragmentManager
    fun showDatePicker(requestTimeMs: Long, action: Function1<Long, Unit>)
    fun addPost(mediaFile: MediaFile, time: Long): Completable

    fun deleteSelected()
    fun openPlans(placement: String)
    fun startSelection()
    fun copySelected()
    fun downloadSelected()

    fun addBlankPosts(count: Int, color: Int)
    fun currentAction(): Int

    fun showProgress(show: Boolean)

}
