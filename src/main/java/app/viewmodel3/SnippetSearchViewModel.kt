/*
 * Runs snippet searches against the repository, posts the results to snippets and moves the
 * Message state through each search. Each call disposes the previous search, so only the latest
 * query can deliver. init starts with an empty-text search.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.PlanInfo
import core.ui.Message
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Snippet
import java.util.concurrent.TimeUnit
import app.data.SnippetRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class SnippetSearchViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    private val repository = SnippetRepository.getInstance()

    private val snippets = MutableLiveData<List<Snippet>>()
    fun getSnippets(): LiveData<List<Snippet>> = snippets

    private val searchSnippets = MutableLiveData<List<Snippet>>()

    private var searchDisposable: Disposable? = null

    init {
        search("")
    }

    fun search(searchText: String) {
        // Set before the query starts, so the state shows EmptyHint while a search is pending.
        setState(Message.EmptyHint)
        searchDisposable?.dispose()
        // The result is held 500 ms on the main thread; on success the items are posted and the
        // state becomes EmptyError, and on failure it becomes Hint("").
        searchDisposable = repository.search(searchText)
            .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnSuccess {items ->
                snippets.postValue(items)
                setState(Message.EmptyError)
            }
            .doOnError {
                setState(Message.Hint(""))
            }
            .subscribe({ }, { })
    }

    /**
     * searchDisposable is not in the base disposables, so a pending search is disposed here before
     * the base cleanup.
     */
    override fun onCleared() {
        searchDisposable?.dispose()
        super.onCleared()
    }
}
