/*
 * Records funnel events in order: an event counts only if the funnel's preceding step is already
 * stored as complete. Completion is persisted through SharedPreferencesFunnelStore, so it lasts
 * across controller instances.
 */
package funnels

import app.analytics.AnalyticsEvent
import android.content.Context
import app.log3.AppLog as Logger
import app.utils.SingleLazy

class FunnelsController(context: Context) {

    private val store: FunnelStore = SharedPreferencesFunnelStore(context)

    // A step is recorded only once the funnel's previous step has been completed.
    fun trackEvent(funnel: Funnel, event: AnalyticsEvent) {
        val previousStep = funnel.previousStep(event.name)
        // A null previous step falls through to the else branch, so a funnel's first step is
        // always recorded.
        if (previousStep != null && !store.isStepComplete(previousStep)) {
            Logger.verbose(
                "Funnels.  " +
                "${funnel.name}: step $previousStep not complete. Ignore ${event.name}"
            )
        } else {
            Logger.verbose("Funnels.  ${funnel.name}: step ${event.name} complete")
            event.markComplete()
            store.markStepComplete(event.name)
        }
    }

    /**
     * The getInstance() that OnBoardingPurchaseFunnel.send uses as its default comes from this
     * companion, built on the constructor reference.
     */
    companion object : SingleLazy<FunnelsController, Context>(::FunnelsController)
}
