package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.PostRepository
import app.analytics.AppEvents
import app.log3.AppLog
import app.config.PlanInfo
import app.rx.disposables.Disposable
import app.utils.CollectionUtils
import core.ui.Message
import io.meltelor.R
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board
import io.meltelor.model.Post

class RecycleBinViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {
    private val repository: PostRepository
    private val items: MutableLiveData<List<Post?>?>

    init {
        this.repository = PostRepository.get()
        this.items = MutableLiveData<List<Post?>?>()

        // Archived posts are observed for the ViewModel's lifetime. Each emission, null included,
        // is posted as is.
        val observable: Disposable = repository.observeArchivedPosts()
            .doOnNext { onItemsLoaded(it) }
            .subscribe()
        disposables.add(observable)
    }

    private fun onItemsLoaded(items: List<Post?>?) {
        this.items.postValue(items)
    }

    fun getItemsLiveData(): LiveData<List<Post?>?> {
        return items
    }

    /**
     * Empty lists return before any logging, tracking or repository call. The log names the single
     * post, or gives the count for several.
     */
    fun restoreItems(items: List<Post>, board: Board?) {
        if (items.isEmpty()) return
        AppLog.instance.logToCrashlytics(
            "RecycleBinArchive. Restore deleted: "
                    + (if (items.size == 1) CollectionUtils.first(items) else items.size)
                    + " on " + board
        )
        // Tracked when the restore starts, not when it completes.
        AppEvents.trackPostsRestored()
        repository
            .restoreDeletedPosts(items, board)
            .doOnComplete { this.onRestoreComplete() }
            .subscribe()
    }

    fun permanentlyDelete(items: List<Post>) {
        if (items.isEmpty()) return
        AppLog.instance.logToCrashlytics(
            "RecycleBinArchive. Permanently delete: "
                    + (if (items.size == 1) CollectionUtils.first(items) else items.size)
        )
        repository
            .permanentlyDeletePosts(items)
            .doOnComplete { this.onDeleteComplete() }
            .subscribe()
    }

    private fun onDeleteComplete() {
        AppLog.instance.logToCrashlytics("RecycleBinArchive. Delete complete")
        // Delete and restore both finish with the same complete message.
        state = Message.Info(messageRes = R.string.complete)
    }

    private fun onRestoreComplete() {
        AppLog.instance.logToCrashlytics("RecycleBinArchive. Restore deleted complete")
        state = Message.Info(messageRes = R.string.complete)
    }

}
