package app.viewmodel3

import app.diff.InsightShare
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Maybe
import io.meltelor.core.viewmodel.BaseStateViewModel
import java.util.concurrent.TimeUnit
import app.data.InsightRepository
import app.config.PlanInfo
import app.adapter.GuideCategoryAdapter
import accounts.Insight
import app.analytics.InsightEvents
import core.ui.Message

/**
 * Keeps all insights, their categories and the current search results as separate observables.
 */
class InsightsViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    /**
     * Insights database interface.
     */
    private val insightRepository = InsightRepository.getInstance()

    /**
     * Shares insights.
     */
    private val insightAnalytics = InsightShare()

    /**
     * Stores the list of insights.
     */
    private val insightsLiveData = MutableLiveData<List<Insight>>()

    /**
     * The data for search result.
     */
    private val searchResults = MutableLiveData<List<Insight>>()

    /**
     * Stores the categories of insights.
     */
    private val categories = MutableLiveData<List<String>>()

    /**
     * Loads all insights when view model is created and reset search.
     */
    init {
        // Starts the load first, then an empty-term search, so the search results hold data before
        // the user types.
        loadInsights().also { search("") }
    }

    /**
     * Handles errors on search.
     *
     * @param e The error.
     */
    private fun onSearchError(e: Throwable) {
        // The error is not used. The view only gets a hint with empty text.
        setState(Message.Hint(""))
    }

    /**
     * Updates the search result.
     *
     * @param result The list of insights found on search.
     */
    private fun updateSearchResults(result: List<Insight>) {
        searchResults.postValue(result)
        setState(Message.EmptyError)
    }

    /**
     * Handles errors on loading insights.
     *
     * @param e The error.
     */
    private fun onLoadError(e: Throwable) {
        setState(Message.Hint(""))
    }

    /**
     * Updates the list of insights and categories.
     *
     * @param list The list of insights.
     */
    private fun updateCategories(list: List<Insight>) {
        // Insights and categories are posted from the same list, so both reflect one load.
        insightsLiveData.postValue(list)

        // Categories of the loaded insights.
        categories.postValue(list.map { it.category }.distinct())

        // Idle state is set only after both values are posted.
        setState(Message.EmptyError)
    }

    /**
     * Resets the state once sharing completes.
     */
    private fun onLoadStopped() {
        setState(Message.EmptyError)
    }

    /**
     * Handles errors on sharing an insight.
     *
     * @param e The error.
     */
    private fun onInsightError(e: Throwable) {
        setState(Message.Hint(""))
    }

    /**
     * Tracks the like if the insight isn't liked yet and updates it in the repository.
     *
     * @param insight The insight to update.
     */
    fun bookmarkInsight(insight: Insight) {
        // Track like
        if (!insight.liked) InsightEvents.trackInsightLike(insight)

        // The row has already flipped the flag; it is stored whether or not tracking happened.
        insightRepository.toggleLike(insight)
    }

    /**
     * Gets the list of insights.
     *
     * @return The list of insights.
     */
    fun getInsights(): LiveData<List<Insight>> {
        return insightsLiveData
    }

    /**
     * Gets the insight matching provided ordinal.
     *
     * @param ordinal The ordinal to match.
     * @return The insight matching provided ordinal.
     */
    fun getInsightsByType(ordinal: Int): Maybe<Insight> {
        return insightRepository.findByOrdinal(ordinal)
    }

    /**
     * Gets the search result.
     *
     * @return The list of insights matching search term.
     */
    fun getSearchResults(): LiveData<List<Insight>> {
        return searchResults
    }

    /**
     * Gets the list of categories.
     *
     * @return The list of categories.
     */
    fun getCategories(): LiveData<List<String>> {
        return categories
    }

    /**
     * Returns the ordinal value of the category that is provided.
     *
     * @param category string of a category to get the ordinal from
     * @return ordinal of the provided category string
     */
    fun categoryOrdinal(category: String): Int {
        // Enum valueOf is exact and case-sensitive. A string that is not a constant name throws
        // IllegalArgumentException.
        return GuideCategoryAdapter.GuideCategory.valueOf(category).ordinal
    }

    /**
     * Shares the insight.
     *
     * @param context The context.
     * @param insight The insight to share.
     */
    fun exportInsight(context: Context, insight: Insight) {
        // The loading state stays until sharing stops or fails.
        setState(Message.EmptyHint)

        insightAnalytics.shareInsight(context, insight)
            .doOnComplete { onLoadStopped() }
            .doOnError { onInsightError(it) }
            .subscribe({ }, { })
    }

    /**
     * Loads all insights and their categories.
     */
    fun loadInsights() {
        // The loading state stays until updateCategories or onLoadError runs.
        setState(Message.EmptyHint)

        insightRepository.loadAll()
                .doOnSuccess { updateCategories(it) }
                .doOnError { onLoadError(it) }
                .subscribe({ }, { })
    }

    /**
     * Sends a search query.
     *
     * @param searchText The search term to use for searching insights.
     */
    fun search(searchText: String) {
        // A failed search leaves the previous results in place; only the state changes.
        insightRepository.search(searchText)
                .delay(1L, TimeUnit.SECONDS, io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess { updateSearchResults(it) }
                .doOnError { onSearchError(it) }
                .subscribe({ }, { })
    }
}
