package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.meltelor.R
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board
import io.meltelor.model.Post
import app.account.PostRepository
import app.log3.AppLog
import app.config.PlanInfo
import core.ui.Message

/**
 * Exposes archived posts and runs permanent deletes and restores, reporting completion through the
 * state.
 */
class ArchiveViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    /**
     * Posts database interface.
     */
    private val archiveRepository = PostRepository.getInstance()

    /**
     * Cached observable storage for archived posts.
     */
    private val archivedPosts = MutableLiveData<List<Post>>()

    /**
     * Registers a listener on archive data changes.
     */
    init {
        // This chain is kept in disposables. The delete and restore chains are not.
        archiveRepository.observeArchivedPosts()
                .doOnNext(this::updateArchivedPosts)
                .subscribe().also(disposables::add)
    }

    /**
     * Updates the local archived posts data.
     *
     * @param data The list of posts passed to observer.
     */
    private fun updateArchivedPosts(data: List<Post>) {
        archivedPosts.postValue(data)
    }

    /**
     * Deletes posts permanently.
     *
     * @param items The list of posts to delete.
     */
    fun deletePermanently(items: List<Post>) {
        // With an empty list nothing is logged, nothing is called and no completion message
        // appears.
        if (items.isEmpty()) return

        // A single post is logged as itself. Several posts are logged as a count, for example
        // "3".
        AppLog
                .info("Archive. Permanently delete: " +
                        if (items.size == 1) items.first()
                        else items.size.toString())

        archiveRepository.deletePostsPermanently(items)
                .doOnComplete(this::onDeleteComplete)
                .subscribe({ }, { error -> AppLog.info("Archive. Delete failed: " + error) })
    }

    /**
     * Gets the archived posts.
     *
     * @return The LiveData to observe.
     */
    fun getArchivedPosts(): LiveData<List<Post>> {
        return archivedPosts
    }

    /**
     * Restores selected posts from archive.
     *
     * @param items The list of posts to restore.
     * @param board The board to return posts to.
     */
    fun restoreArchived(items: List<Post>, board: Board?) {
        // With an empty list nothing is restored and no completion message appears.
        if (items.isEmpty()) return

        AppLog
                .info("Archive. Restore archived: " +
                        (if (items.size == 1) items.first()
                        else items.size.toString()) +
                                " on " + board.toString())

        // The board may be null. It is then logged as "null" and passed on unchanged.
        archiveRepository.unarchivePosts(items, board)
                .doOnComplete(this::onRestoreComplete)
                .subscribe({ }, { error -> AppLog.info("Archive. Restore failed: " + error) })
    }

    /**
     * Handles the onAction of Delete operation
     */
    private fun onDeleteComplete() {
        AppLog.info("Archive. Delete complete")
        setState(Message.Info(messageRes = R.string.complete))
    }

    /**
     * Handles the onAction of Restore operation
     */
    private fun onRestoreComplete() {
        AppLog.info("Archive. Restore archive complete")
        setState(Message.Info(messageRes = R.string.complete))
    }
}
