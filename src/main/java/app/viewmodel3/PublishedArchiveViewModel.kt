/*
 * Exposes the repository's published posts as LiveData and runs permanent deletion or restoration
 * of selected posts. The init subscription stays alive until the base class clears disposables.
 * Delete and restore each subscribe once, report success by setting a Message.Info state with
 * R.string.complete, and only log failures.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log3.AppLog
import app.config.PlanInfo
import core.ui.Message
import io.meltelor.R
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board
import io.meltelor.model.Post
import app.account.PostRepository

class PublishedArchiveViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    private val repository = PostRepository.getInstance()

    private val publishedPosts = MutableLiveData<List<Post>>()
    fun getPublishedPosts(): LiveData<List<Post>> = publishedPosts


    init {
        // Each emitted list is posted as is; an error is logged and ends the stream, so no later
        // lists arrive.
        repository.observePublishedPosts()
            .doOnNext {
                publishedPosts.postValue(it)
            }
            .subscribe({}, { AppLog.info("PublishedArchive. Observe published error: $it") })
            .also { disposables.add(it) }
    }

    /**
     * An empty selection returns before the repository is called and sets no state.
     */
    fun deletePermanently(items: List<Post>) {
        if (items.isEmpty()) {
            return
        }
        // Logs the post itself for a single item, otherwise only the count.
        AppLog.info("PublishedArchive. Permanently delete: ${if (items.size == 1) items.first() else items.size}")
        repository.deletePostsPermanently(items)
            .doOnComplete {
                AppLog.info("PublishedArchive. Delete complete")
                setState(Message.Info(messageRes = R.string.complete))
            }
            .subscribe({}, { AppLog.info("PublishedArchive. Delete error: $it") })
    }

    /**
     * board may be null and is passed unchanged to restorePublishedPosts.
     */
    fun restorePublished(items: List<Post>, board: Board?) {
        if (items.isEmpty()) {
            return
        }

        AppLog.info("PublishedArchive. Restore published: ${if (items.size == 1) items.first() else items.size} on $board")
        repository.restorePublishedPosts(items, board)
            .doOnComplete {
                AppLog.info("PublishedArchive. Restore published complete")
                setState(Message.Info(messageRes = R.string.complete))
            }
            .subscribe({}, { AppLog.info("PublishedArchive. Restore published error: $it") })
    }

}
