/*
 * Connects a PlannerFragment's mainControls panel to the feed. bind registers this object as
 * photo-select and post-modification listener, observes the panel's state LiveData and wires the
 * add, adjust and modify buttons. Collapsing or leaving the "ADD" tab runs onSelectionCancelled.
 * addPost shows a preview post, hides the posts list and turns drag off, and the gallery, camera
 * and selection callbacks turn drag back on. Chosen media then becomes a new post built from a
 * file, or replaces the focused post's media. bind must run first; until then every call does
 * nothing.
 */
package app.feed

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.log3.AppLog
import app.diff.CameraLauncher
import app.diff.RecyclerViewUtils
import app.media.MediaFileMapper
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import app.postcover.PhotoSelectCallback
import app.postcover.PostModificationEvent
import app.postcover.PostModificationListener
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Board
import io.meltelor.model.Post
import io.meltelor.ui.fragment.PlannerFragment
import io.meltelor.ui.view.FeedActionsView
import java.io.File

class FeedActionsDelegate : BaseFeedActionsDelegate(), PostModificationListener, PhotoSelectCallback {

    /**
     * Kept in a field so bind registers one fixed observer instance; it is tied to
     * viewLifecycleOwner and so stops when the fragment's view is destroyed.
     */
    private val stateObserver = Observer<FeedActionsView.ViewState> { state ->
        this.handleFeedAction(state)
    }

    private fun handleFeedAction(state: FeedActionsView.ViewState) {
        when (state) {
            is FeedActionsView.ViewState.CollapsedState -> {
                // Both collapsed and expanded states set the fragment's bottom padding from the
                // panel's current tab height.
                getFragment()?.setBottomPadding(state.tabHeight)
                if (getFragment() != null) {
                    getFragment()?.resetSelectionState()
                }
                // Collapsing from the ADD tab ends the add flow the same way onSelectionCancelled does:
                // drag is re-enabled and the posts view is shown again.
                if (state.tabName == "ADD") {
                    onSelectionCancelled()
                }
            }
            is FeedActionsView.ViewState.ExpandedState -> {
                getFragment()?.setBottomPadding(state.tabHeight)
            }
            is FeedActionsView.ViewState.TabChangedState -> {
                // Switching from "ADD" to another tab ends the add flow the same way collapsing
                // does.
                if (state.prevTab == "ADD") onSelectionCancelled()
            }
        }
    }

    fun openAdjustView() {
        getFragment()?.binding?.mainControls?.toggleAdjustMenu()
    }

    fun openModifyView() {
        getFragment()?.binding?.mainControls?.toggleModifyMenu()
    }

    override fun reloadPhotoSelect() {
        getFragment()?.binding?.mainControls?.resetPhotoSelect()
    }

    override fun setActiveBoard(board: Board) {
        getFragment()?.binding?.mainControls?.applyBoardType(board)
    }

    override fun onCameraRequested() {
        // The current edit is handled and drag re-enabled before the permission request, even if
        // the camera never opens.
        val fragment = getFragment() ?: return
        fragment.handleEditResult()
        fragment.setDragEnabled(true)
        val activity = fragment.activity ?: return
        // If the activity does not implement ActivityPermissionsExtension, the camera is not
        // launched. The first lambda stores the path returned by CameraLauncher on the fragment,
        // and the second lambda is empty.
        val permissions = activity as? ActivityPermissionsExtension ?: return
        permissions.requirePermissions({
            fragment.setCameraFilePath(CameraLauncher.launchCamera(fragment))
        }, {

        })
    }

    override fun toggleAddMenu() {
        getFragment()?.binding?.mainControls?.toggleAddMenu()
    }

    override fun onMediaSelected(mediaFile: MediaFile?) {
        mediaFile ?: return
        val fragment = getFragment() ?: return
        // Action mode is finished before the focused post is looked up; that post is changed in
        // place and then pushed to the adapter through updatePostInFeed.
        val selectedMedia = MediaFileMapper().toMedia(mediaFile)
        AppLog.logger.verboseFormat("FeedActionsDelegate. Selected %s", selectedMedia)
        fragment.finishActionMode()
        val postToEdit = fragment.getFocusedPost() ?: return
        postToEdit.replaceOrAddMedia(selectedMedia)
        updatePostInFeed(postToEdit)
    }

    override fun closeActions() {
        val fragment = getFragment() ?: return
        fragment.binding.mainControls.close()
    }

    override fun closeIfShown(): Boolean {
        val fragment = getFragment() ?: return false
        // Returns true only when an open tab was closed, so the caller can tell whether anything
        // changed.
        if(fragment.binding.mainControls.isTabActive()) {
            fragment.binding.mainControls.close()
            return true
        }
        return false
    }

    override fun bind(fragment: PlannerFragment) {
        // super.bind stores the fragment first, because the observer and click handlers set up
        // below reach it through getFragment.
        super.bind(fragment)
        AppLog.debug("FeedActionsDelegate. bind with " + fragment + " on " + fragment.binding.mainControls.hashCode())
        fragment.binding.mainControls.bindPresenter(fragment)
        fragment.binding.mainControls.simplePhotoSelectListener = this
        fragment.binding.mainControls.postModificationListener = this

        fragment.binding.mainControls.stateLiveData.observe(fragment.viewLifecycleOwner, stateObserver)
        fragment.binding.mainControls.actionAddOnClick = View.OnClickListener { addPost() }
        fragment.binding.mainControls.actionAdjustOnClick = View.OnClickListener { openAdjustView() }
        fragment.binding.mainControls.actionModifyOnClick = View.OnClickListener { openModifyView() }
    }

    override fun onModificationStarted() {
        AppLog.verbose("FeedActionsDelegate. Feed modification start")
        val fragment = getFragment() ?: return
        // The adapter's editing flag is set here and cleared in onModificationFinished, bracketing
        // the modification events in between.
        fragment.postAdapter.setEditing(true)
    }

    override fun onModificationFinished() {
        AppLog.verbose("FeedActionsDelegate. Feed modification end")
        val fragment = getFragment() ?: return
        fragment.postAdapter.setEditing(false)
    }

    override fun onSelectionCancelled() {
        val fragment = getFragment() ?: return
        AppLog.verbose("FeedActionsDelegate. on PhotoSelector cancel")

        // Undoes what addPost set up: drag back on and the posts list shown again.
        fragment.setDragEnabled(true)
        RecyclerViewUtils.show(fragment.binding.postsList)
        fragment.handleEditResult()
    }

    override fun onModificationEvent(evt: PostModificationEvent?) {
        evt ?: return
        AppLog.verbose("FeedActionsDelegate. Feed modification update $evt")

        val fragment = getFragment() ?: return
        fragment.postAdapter.applyModification(evt)
    }

    override fun addPost() {
        val fragment = getFragment() ?: return

        // addPost works as a toggle: if the ADD tab is already active, the panel is closed
        // instead.
        if (isAddTabActive()) {
            fragment.binding.mainControls.close()
            return
        }

        // If ensureGalleryPermission returns true, the add flow stops here.
        if (fragment.ensureGalleryPermission()) return

        // With no active board, the delegate logs, tries restoreActiveBoard and records a
        // non-fatal exception, and it continues only if the restore produced a board.
        if (!fragment.viewModel.hasActiveBoard()) {
            AppLog.logToCrashlytics("FeedActionsDelegate. No active Board")
            fragment.viewModel.restoreActiveBoard()
            FirebaseCrashlytics.getInstance().recordException(Throwable("No active Board"))
            if (!fragment.viewModel.hasActiveBoard()) {
                AppLog.logToCrashlytics("FeedActionsDelegate. Still no active Board")
                return
            }
        }

        fragment.setGalleryPermissionGranted(false)

        // updatePreview runs before scrollPreviewToTop, so the preview post is already in the
        // adapter when the list scrolls.
        updatePreview()
        fragment.setEmptyStateVisible(false)
        fragment.scrollPreviewToTop()
        fragment.binding.mainControls.toggleAddMenu()
        // The posts view's scroll bar stays hidden and drag stays off until onSelectionCancelled or a
        // gallery or selection callback turns drag back on.
        RecyclerViewUtils.hide(fragment.binding.postsList)
        fragment.setDragEnabled(false)
    }

    override fun onMediaConfirmed(mediaFile: MediaFile?) {
        mediaFile ?: return
        val fragment = getFragment() ?: return
        AppLog.logger.verboseFormat("FeedActionsDelegate. SimplePhotoSelectorDone with %s", mediaFile)
        // Drag is re-enabled and the selection cleared before the file check, so they stay that
        // way even when the file is missing.
        fragment.setDragEnabled(true)
        val selectedPost = fragment.getFocusedPost() ?: return
        fragment.clearSelection()

        // A focused post at Post.defaultPosition gets a new post built from the file; a post at
        // any other position has its media replaced.
        if (selectedPost.position == Post.defaultPosition) {
            val path = mediaFile.dataPath
            // An empty path or a missing file is logged and the call returns, leaving the panel
            // open.
            if (TextUtils.isEmpty(path) || !File(path).exists()) {
                AppLog.logger.errorFormat("FeedActionsDelegate. File not exists: %s", path)
                return
            }
            fragment.viewModel.createPostFromFile(path, "simple")
                    .doOnComplete {
                        // Confirming finishes the edit and closes the panel. onAddNextMedia
                        // instead keeps it open.
                        closeActions()
                    }
                    .doOnError { error ->
                        AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving post from horizontal selector", error)
                    }
                    .subscribe()
        } else {
            fragment.viewModel.replacePostMedia(selectedPost, mediaFile)
                    .doOnComplete {
                        AppLog.verbose("FeedActionsDelegate. Updated local post %s")
                        closeActions()
                    }
                    .doOnError { error ->
                        AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving post from horizontal selector", error)
                    }
                    .subscribe()
        }
    }

    override fun onAddNextMedia(mediaFile: MediaFile?) {
        mediaFile ?: return
        val fragment = getFragment() ?: return
        AppLog.logger.verboseFormat("FeedActionsDelegate. SimplePhotoSelectorNext with %s", mediaFile)
        val selectedPost = fragment.getFocusedPost() ?: return
        fragment.clearSelection()
        // Same branching as onMediaConfirmed, but the panel stays open and drag is not re-enabled;
        // on success the preview is rebuilt for the next pick.
        if (selectedPost.position == Post.defaultPosition) {
            val path = mediaFile.dataPath
            if (TextUtils.isEmpty(path) || !File(path).exists()) {
                AppLog.logger.errorFormat("FeedActionsDelegate. File not exists: %s", path)
                return
            }
            fragment.viewModel.createPostFromFile(path, "simple")
                    .doOnComplete {
                        updatePreview()
                        fragment.scrollPreviewToTop()
                    }
                    .doOnError { error ->
                        AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving post from horizontal selector", error)
                    }
                    .subscribe()
        } else {
            fragment.viewModel.replacePostMedia(selectedPost, mediaFile)
                    .doOnComplete {
                        AppLog.verbose("FeedActionsDelegate. Updated local post %s")
                        updatePreview()
                    }
                    .doOnError { error ->
                        AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving post from horizontal selector", error)
                    }
                    .subscribe()
        }
    }

    override fun isAddTabActive(): Boolean {
        val fragment = getFragment() ?: return false
        // Tabs are matched by name; "ADD" is also the string handleFeedAction checks.
        return fragment.binding.mainControls.activeTab == "ADD"
    }

    override fun onGalleryOpened() {
        val fragment = getFragment() ?: return
        // The current edit is handled and drag re-enabled before the selector opens, whether or
        // not anything is picked.
        fragment.handleEditResult()
        fragment.setDragEnabled(true)
        val activity = fragment.activity ?: return

        MediaSelector.getInstance().showMediaSelector(activity)
                .flatMapCompletable { selectionResult -> if(selectionResult.isRejected) Completable.complete() else {
                    val mediaFiles = selectionResult.files
                    // 3: the picked media replaces the media of the focused post
                    if (fragment.getPendingAction() == 3) {
                        val selectedMedia = mediaFiles[0]
                        val postToEdit = fragment.getFocusedPost() ?: return@flatMapCompletable Completable.complete()
                        // observeOn moves the adapter and panel updates in doOnComplete onto the
                        // main thread.
                        fragment.viewModel.replacePostMedia(postToEdit, selectedMedia)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete {
                                    updatePostInFeed(postToEdit)
                                    hidePreview()
                                    fragment.binding.mainControls.close()
                                }
                    } else {
                        // In any other pending state the panel closes at once, and every picked
                        // file is saved as a local post.
                        fragment.binding.mainControls.close()
                        fragment.viewModel.saveLocalPosts(mediaFiles)
                    }
                } }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    AppLog.verbose("FeedActionsDelegate. Saved as local posts")
                }
                .doOnError { error ->
                    AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving list of posts", error)
                }
                .subscribe()
    }
}
