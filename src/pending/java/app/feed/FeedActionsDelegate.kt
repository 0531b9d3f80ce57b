package app.feed

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.log3.AppLog
import app.diff.CameraLauncher
import app.diff.RecyclerViewUtils
import app.media.MediaFileMapper
import app.permission.ActivityPermissions
import app.postcover.PhotoSelectCallback
import app.postcover.PostModificationEvent
import app.postcover.PostModificationListener
import app.rx.RxTask
import app.rx.UiSchedulers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Board
import io.meltelor.model.Post
import io.meltelor.ui.fragment.PlannerFragment
import io.meltelor.ui.view.FeedActionsView
import java.io.File

/**
 * bind registers this instance as the view's photo-select and modification listener.
 */
class FeedActionsDelegate : BaseFeedActionsDelegate(), PostModificationListener, PhotoSelectCallback {

    private val stateObserver = Observer<FeedActionsView.ViewState> { state ->
        this.handleFeedAction(state)
    }

    private fun handleFeedAction(state: FeedActionsView.ViewState) {
        when (state) {
            is FeedActionsView.ViewState.CollapsedState -> {
                // The list padding follows the panel's tab height so posts are not hidden behind
                // it.
                getFragment()?.recyclerPadding = state.tabHeight
                if (getFragment() != null) {
                    getFragment()?.resetSelectionState()
                }
                // Collapsing from the ADD tab ends the add flow the same way onCameraOpened does:
                // drag is re-enabled and the posts view is shown again.
                if (state.tabName == "ADD") {
                    onCameraOpened()
                }
            }
            is FeedActionsView.ViewState.ExpandedState -> {
                getFragment()?.recyclerPadding = state.tabHeight
            }
            is FeedActionsView.ViewState.TabChangedState -> {
                // Leaving the ADD tab for another tab also ends the add flow.
                if (state.prevTab == "ADD") onCameraOpened()
            }
        }
    }

    fun openAdjustView() {
        getFragment()?.feedActionsView?.openAdjustTab()
    }

    fun openModifyView() {
        getFragment()?.feedActionsView?.openModifyTab()
    }

    override fun showFeedActions() {
        getFragment()?.feedActionsView?.show()
    }

    override fun setActiveBoard(board: Board) {
        getFragment()?.feedActionsView?.setActiveBoard(board)
    }

    override fun onSelectionCleared() {
        val fragment = getFragment() ?: return
        fragment.handleEditResult()
        fragment.dragEnabled = true
        val activity = fragment.activity ?: return
        val permissions = ActivityPermissions.get(activity) ?: return
        // The denial callback is empty, so a refused permission does nothing.
        permissions.requirePermissions({
            fragment.cameraFilePath = CameraLauncher.launchCamera(fragment)
        }, {

        })
    }

    override fun hideFeedActions() {
        getFragment()?.feedActionsView?.openAddTab()
    }

    override fun onMediaSelected(mediaFile: MediaFile) {
        val fragment = getFragment() ?: return
        val selectedMedia = MediaFileMapper().toMedia(mediaFile)
        AppLog.verboseFormat("FeedActionsDelegate. Selected %s", selectedMedia)
        fragment.finishActionMode()
        // Without a focused post the selected media is dropped, even though action mode has
        // already been finished.
        val postToEdit = fragment.focusedPost ?: return
        postToEdit.replaceOrAddMedia(selectedMedia)
        updatePostInFeed(postToEdit)
    }

    override fun closeActions() {
        val fragment = getFragment() ?: return
        fragment.feedActionsView.close()
    }

    override fun closeIfShown(): Boolean {
        val fragment = getFragment() ?: return false
        // Returns true only when an open tab was closed, meaning the call consumed the event.
        if(fragment.binding.feedActions.isTabActive()) {
            fragment.feedActionsView.close()
            return true
        }
        return false
    }

    override fun bind(fragment: PlannerFragment) {
        super.bind(fragment)
        AppLog.debug("FeedActionsDelegate. bind with " + fragment + " on " + fragment.feedActionsView.hashCode())
        fragment.feedActionsView.attach(fragment)
        fragment.feedActionsView.simplePhotoSelectListener = this
        fragment.feedActionsView.postModificationListener = this

        // Tied to the view lifecycle, so the observer goes away with the fragment's view and bind
        // registers it again.
        fragment.feedActionsView.stateLiveData.observe(fragment.viewLifecycleOwner, stateObserver)
        fragment.feedActionsView.actionAddOnClick = View.OnClickListener { addPost() }
        fragment.feedActionsView.actionAdjustOnClick = View.OnClickListener { openAdjustView() }
        fragment.feedActionsView.actionModifyOnClick = View.OnClickListener { openModifyView() }
    }

    override fun onPaused() {
        AppLog.verbose("FeedActionsDelegate. Feed modification start")
        val fragment = getFragment() ?: return
        fragment.postAdapter?.editing = true
    }

    override fun onModificationFinished() {
        AppLog.verbose("FeedActionsDelegate. Feed modification end")
        val fragment = getFragment() ?: return
        fragment.postAdapter?.editing = false
    }

    override fun onCameraOpened() {
        val fragment = getFragment() ?: return
        AppLog.verbose("FeedActionsDelegate. on PhotoSelector cancel")

        fragment.dragEnabled = true
        RecyclerViewUtils.show(fragment.binding.postsView)
        fragment.handleEditResult()
    }

    override fun onFeedModificationUpdate(evt: PostModificationEvent) {
        AppLog.verbose("FeedActionsDelegate. Feed modification update $evt")

        val fragment = getFragment() ?: return
        fragment.postAdapter?.applyModification(evt)
    }

    override fun addPost() {
        val fragment = getFragment() ?: return

        // Pressing add while the ADD tab is open acts as a toggle and closes it.
        if (isAddTabActive()) {
            fragment.feedActionsView.close()
            return
        }

        // A true result stops the add flow here.
        if (fragment.ensureGalleryPermission()) return

        // Restores the active board once and reports a non-fatal exception. The flow is abandoned
        // if there is still no board afterwards.
        if (!fragment.plannerViewModel.hasActiveBoard()) {
            AppLog.logToCrashlytics("FeedActionsDelegate. No active Board")
            fragment.plannerViewModel.restoreActiveBoard()
            FirebaseCrashlytics.getInstance().recordException(Throwable("No active Board"))
            if (!fragment.plannerViewModel.hasActiveBoard()) {
                AppLog.logToCrashlytics("FeedActionsDelegate. Still no active Board")
                return
            }
        }

        fragment.galleryPermissionGranted = false

        // The preview must exist before it is scrolled to and before the ADD tab opens.
        updatePreview()
        fragment.emptyStateVisible = false
        fragment.scrollPreviewToTop()
        fragment.feedActionsView.openAddTab()
        // The posts view stays hidden and drag stays off until onCameraOpened or a gallery or
        // selection callback turns drag back on.
        RecyclerViewUtils.hide(fragment.binding.postsView)
        fragment.dragEnabled = false
    }

    override fun onMediaDeselected(mediaFile: MediaFile) {
        val fragment = getFragment() ?: return
        AppLog.verboseFormat("FeedActionsDelegate. SimplePhotoSelectorDone with %s", mediaFile)
        fragment.dragEnabled = true
        val selectedPost = fragment.focusedPost ?: return
        fragment.clearSelection()

        // The preview position marks an unsaved post, so a new post is created from the file.
        // Otherwise the media of the existing post is replaced.
        if (selectedPost.position == Post.FACTORY.previewPosition()) {
            val path = mediaFile.dataPath
            // An empty or missing file is logged and ignored.
            if (TextUtils.isEmpty(path) || !File(path).exists()) {
                AppLog.errorFormat("FeedActionsDelegate. File not exists: %s", path)
                return
            }
            fragment.plannerViewModel.createPostFromFile(path, "simple")
                    .doOnComplete {
                        // Deselecting finishes the edit and closes the panel. onMediaPreviewed
                        // instead keeps it open.
                        closeActions()
                    }
                    .doOnError { error ->
                        AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving post from horizontal selector", error)
                    }
                    .subscribe()
        } else {
            fragment.plannerViewModel.replacePostMedia(selectedPost, mediaFile)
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

    override fun onMediaPreviewed(mediaFile: MediaFile) {
        val fragment = getFragment() ?: return
        AppLog.verboseFormat("FeedActionsDelegate. SimplePhotoSelectorNext with %s", mediaFile)
        val selectedPost = fragment.focusedPost ?: return
        fragment.clearSelection()
        if (selectedPost.position == Post.FACTORY.previewPosition()) {
            val path = mediaFile.dataPath
            if (TextUtils.isEmpty(path) || !File(path).exists()) {
                AppLog.errorFormat("FeedActionsDelegate. File not exists: %s", path)
                return
            }
            fragment.plannerViewModel.createPostFromFile(path, "simple")
                    .doOnComplete {
                        // The panel stays open and the preview is rebuilt and scrolled back into
                        // view.
                        updatePreview()
                        fragment.scrollPreviewToTop()
                    }
                    .doOnError { error ->
                        AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving post from horizontal selector", error)
                    }
                    .subscribe()
        } else {
            fragment.plannerViewModel.replacePostMedia(selectedPost, mediaFile)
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
        // The active tab is identified by its name string.
        return fragment.binding.feedActions.getActiveTab() == "ADD"
    }

    override fun onGalleryOpened() {
        val fragment = getFragment() ?: return
        fragment.handleEditResult()
        fragment.dragEnabled = true
        val activity = fragment.activity ?: return

        // A cancelled selection completes without any change.
        MediaSelector.getInstance().showMediaSelector(activity)
                .flatMapCompletable { selectionResult -> if(selectionResult.isCancelled) RxTask.complete() else {
                    val mediaFiles = selectionResult.files
                    // 3: the picked media replaces the media of the focused post
                    if (fragment.pendingAction == 3) {
                        // Only the first file is used. An empty list throws inside the mapper, and
                        // the error reaches doOnError.
                        val selectedMedia = mediaFiles[0]
                        val postToEdit = fragment.focusedPost ?: return@flatMapCompletable RxTask.complete()
                        fragment.plannerViewModel.replacePostMedia(postToEdit, selectedMedia)
                                .observeOn(UiSchedulers.mainThread())
                                .doOnComplete {
                                    updatePostInFeed(postToEdit)
                                    notifyFeedChanged()
                                    fragment.feedActionsView.close()
                                }
                    } else {
                        // The panel closes immediately. Saving continues as the returned
                        // completable.
                        fragment.feedActionsView.close()
                        fragment.plannerViewModel.saveLocalPosts(mediaFiles, selectionResult.options)
                    }
                } }
                .observeOn(UiSchedulers.mainThread())
                .doOnComplete {
                    AppLog.verbose("FeedActionsDelegate. Saved as local posts")
                }
                .doOnError { error ->
                    AppLog.errorWithThrowable("FeedActionsDelegate. Error on saving list of posts", error)
                }
                .subscribe()
    }
}
