/*
 * Loads insights for a category into LiveData and handles sharing and hiding single insights.
 * Loading and sharing move the inherited state through Message values: EmptyHint before the call,
 * EmptyError on success, Hint on failure.
 */
package app.viewmodel3

import account.Settings
import app.analytics.InsightEvents
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.PlanInfo
import accounts.Insight
import io.meltelor.core.viewmodel.BaseStateViewModel
import app.diff.InsightShare
import core.ui.Message

class InsightViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    private val insightRepository = Settings.getInstance()
    private val insightActions = InsightShare()

    private val _insights = MutableLiveData<List<Insight>>()

    val insights: LiveData<List<Insight>>
        get() = _insights

    /* Interaction */

    fun shareInsight(context: Context, insight: Insight) {
        setState(Message.EmptyHint)

        // Both subscribe callbacks are empty. Results are handled only in the doOn hooks, and
        // errors stop here instead of reaching RxJava's global error handler.
        insightActions.shareInsight(context, insight)
            .doOnComplete { setState(Message.EmptyError) }
            .doOnError { setState(Message.Hint("")) }
            .subscribe({ }, { })
    }

    fun hideInsight(insight: Insight) {
        // The analytics event is sent only when liked is false, but the hide call runs every time.
        if (insight.liked.not()) {
            InsightEvents.trackInsightLike(insight)
        }

        insightRepository.hide(insight)
    }

    /* Loading */

    fun loadInsightsByCategory(category: String) {

        setState(Message.EmptyHint)

        insightRepository.loadByCategory(category)
            .doOnSuccess { insightItems ->
                _insights.postValue(insightItems)
                setState(Message.EmptyError)
            }
            .doOnError { setState(Message.Hint("")) }
            .subscribe({ }, { })
    }
}
