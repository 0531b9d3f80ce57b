/*
 * Defines the contract for a post's action panel. Callers bind a post and a PlannerHost, and set
 * the post-modification, photo-select and add, modify and adjust click listeners. They call the
 * three toggle methods and read view state through stateLiveData.
 */
package io.meltelor.ui.view

import android.view.View
import androidx.lifecycle.LiveData
import io.meltelor.model.Board
import io.meltelor.model.Post
import app.ui2.PlannerHost
import app.postcover.InternalStateController
import app.postcover.PhotoSelectCallback
import app.postcover.PostModificationListener

interface PostActions: InternalStateController {

	var postModificationListener: PostModificationListener?
	fun resetPhotoSelect()
	fun applyBoardType(board: Board)
	var simplePhotoSelectListener: PhotoSelectCallback?

	var actionAddOnClick: View.OnClickListener?

	var actionModifyOnClick: View.OnClickListener?

	var actionAdjustOnClick: View.OnClickListener?

	fun toggleModifyMenu()
	fun toggleAddMenu()
	fun toggleAdjustMenu()

	fun bindPost(post: Post)
	fun bindPresenter(presenter: PlannerHost)
	val stateLiveData: LiveData<FeedActionsView.ViewState>
}
