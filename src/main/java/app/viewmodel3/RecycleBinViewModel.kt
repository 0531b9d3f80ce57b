/*
 * Shows deleted posts from PostRepository and restores or permanently deletes the ones chosen. The
 * init subscribes to observeDeletedPosts, adds the disposable to the base class's disposables, and
 * posts each emitted list unchanged. restoreItems and permanentlyDelete skip empty lists, log the
 * work and start the repository call. Once the call completes they log again and set a
 * Message.Info state with R.string.complete; a failure is only logged and sets no state.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.PostRepository
import app.analytics.AppEvents
import app.log3.AppLog
import app.config.PlanInfo
import io.reactivex.rxjava3.disposables.Disposable
import core.ui.Message
import io.meltelor.R
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board
import io.meltelor.model.Post

class RecycleBinViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {
    private val repository: PostRepository
    private val items: MutableLiveData<List<Post?>?>

    init {
        this.repository = PostRepository.getInstance()
        this.items = MutableLiveData<List<Post?>?>()

        val observable: Disposable = repository.observeDeletedPosts()
            .doOnNext { onItemsLoaded(it) }
            .subscribe()
        disposables.add(observable)
    }

    private fun onItemsLoaded(items: List<Post?>?) {
        // postValue lets the stream emit on any thread.
        this.items.postValue(items)
    }

    fun getItemsLiveData(): LiveData<List<Post?>?> {
        return items
    }

    fun restoreItems(items: List<Post>, board: Board?) {
        if (items.isEmpty()) return
        // One post is logged as itself and more as their count, so three posts log "3".
        AppLog.logger.logToCrashlytics(
            "RecycleBinArchive. Restore deleted: "
                    + (if (items.size == 1) items.first() else items.size)
                    + " on " + board
        )
        // The restore event is tracked before the restore runs, so it is counted even if the call
        // later fails.
        AppEvents.trackRestoreDeleted()
        repository
            .restoreDeletedPosts(items, board)
            .doOnComplete { this.onRestoreComplete() }
            .subscribe({}, { AppLog.logger.logToCrashlytics("RecycleBinArchive. Restore deleted failed: $it") })
    }

    fun permanentlyDelete(items: List<Post>) {
        if (items.isEmpty()) return
        AppLog.logger.logToCrashlytics(
            "RecycleBinArchive. Permanently delete: "
                    + (if (items.size == 1) items.first() else items.size)
        )
        repository
            .deletePostsPermanently(items)
            .doOnComplete { this.onDeleteComplete() }
            .subscribe({}, { AppLog.logger.logToCrashlytics("RecycleBinArchive. Delete failed: $it") })
    }

    private fun onDeleteComplete() {
        AppLog.logger.logToCrashlytics("RecycleBinArchive. Delete complete")
        setState(Message.Info(messageRes = R.string.complete))
    }

    private fun onRestoreComplete() {
        AppLog.logger.logToCrashlytics("RecycleBinArchive. Restore deleted complete")
        setState(Message.Info(messageRes = R.string.complete))
    }

}
