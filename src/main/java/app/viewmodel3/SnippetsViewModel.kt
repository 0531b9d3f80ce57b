package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Snippet
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.disposables.Disposable
import app.data.SnippetRepository
import app.config.PlanInfo
import core.ui.Message

/**
 * Keeps all snippets, the filtered search result and tags as separate observables.
 */
class SnippetsViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    /**
     * Snippets database interface.
     */
    private val snippetRepository = SnippetRepository.getInstance()

    /**
     * Storage for snippets,
     */
    private val snippetsLiveData = MutableLiveData<List<Snippet>>()

    /**
     * Storage for filtered result.
     */
    private val filteredSnippets = MutableLiveData<List<Snippet>>()

    /**
     * Storage for tags.
     */
    private val tags = MutableLiveData<List<String>>()

    /**
     * Subscription to the snippets from the database.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Subscription to the latest search.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Loads all snippets to snippets data.
     */
    init {
        // Loads first, then runs an empty-term search so the filtered list starts filled.
        loadSnippets().also { search("") }
    }

    /**
     * Handles search errors.
     *
     * @param e The error.
     */
    private fun onSearchError(e: Throwable) {
        // The error is dropped. Only a hint with empty text reaches the view.
        setState(Message.Hint(""))
    }

    /**
     * Updates the snippet search result.
     *
     * @param result The updated search result.
     */
    private fun updateFilteredSnippets(result: List<Snippet>) {
        filteredSnippets.postValue(result)
        setState(Message.EmptyError)
    }

    /**
     * Handles errors on loading snippets.
     *
     * @param e The error.
     */
    private fun onLoadError(e: Throwable) {
        setState(Message.Hint(""))
    }

    /**
     * Updates the list of snippets.
     *
     * @param result The list of snippets to store.
     */
    private fun updateSnippets(result: List<Snippet>) {
        snippetsLiveData.postValue(result)
        setState(Message.EmptyError)
    }

    /**
     * Gets the snippets data.
     *
     * @return The snippets, stored by viewModel.
     */
    fun getSnippets(): LiveData<List<Snippet>> {
        return snippetsLiveData
    }

    /**
     * Deletes the snippet from the database.
     *
     * @param snippet The snippet to delete.
     */
    fun removeSnippet(snippet: Snippet) {
        // No state is set here. The stored lists change only through the load and search
        // callbacks.
        snippetRepository.delete(snippet)
    }

    /**
     * Filters snippets and saves the result.
     *
     * @param searchText The search term to filter by.
     */
    fun search(searchText: String) {
        searchDisposable?.dispose()
        searchDisposable = snippetRepository.search(searchText)
                .delay(1L, TimeUnit.SECONDS, io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess { updateFilteredSnippets(it) }
                .doOnError { onSearchError(it) }
                .subscribe({ }, { })
    }

    /**
     * Load the snippets from database and update the data.
     */
    fun loadSnippets() {
        // The loading state stays until the first update or an error.
        setState(Message.EmptyHint)

        // init already calls this, so a later call replaces the earlier chain from observeAll.
        loadDisposable?.dispose()
        loadDisposable = snippetRepository.observeAll()
                .doOnNext { updateSnippets(it) }
                .doOnError { onLoadError(it) }
                .subscribe({ }, { })
    }

    override fun onCleared() {
        loadDisposable?.dispose()
        super.onCleared()
    }
}
