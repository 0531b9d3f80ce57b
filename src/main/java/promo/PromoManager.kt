/*
 * Keeps one application-wide PromoManager that chooses and shows promotional offers. At
 * construction it builds a fixed, ordered list of two offers and subscribes to resumed activities,
 * remembering the latest one that is not an ad or billing activity as the host.
 * showPromoIfAvailable shows the first available offer, but only while the tracked fragment is a
 * PlannerFragment. It therefore needs at least one eligible activity to have resumed before it is
 * called, because the host field is lateinit.
 */
package promo

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import activities.isNotAdOrBillingActivity
import app.log3.AppLog
import app.lifecycle.ActivityTracker
import app.utils.SingleLazy
import io.meltelor.promo.app.spectr.SpectrPromoManager
import io.meltelor.promo.limitedoffer.LimitedOfferPromoManager
import io.meltelor.ui.fragment.PlannerFragment

class PromoManager(context: Context) {

    /**
     * The constructor takes the Application as its Context; get(Application) passes it to
     * SingleLazy, while get() calls getInstance with no argument.
     */
    companion object : SingleLazy<PromoManager, Application>(::PromoManager) {
        fun get(): PromoManager = super.getInstance()

        fun get(arg: Application): PromoManager {
            return super.getInstance(arg)
        }

    }

    /**
     * Order matters: firstOrNull checks the limited offer before Spectr, so the limited offer wins
     * when both are available.
     */
    private val promos: List<PromoOffer>
    private val lifecycle = ActivityTracker.getInstance()
    private lateinit var activity: FragmentActivity

    init {
        promos = listOf(
            LimitedOfferPromoManager(context, lifecycle),
            SpectrPromoManager(context, lifecycle)
        )

        // Keeps the most recently resumed activity that is not an ad or billing activity, cast to
        // FragmentActivity, as the host for showing promos.
        lifecycle.observeResumedActivity()
            .filter { isEligibleActivity(it) }
            .map { toFragmentActivity(it) }
            .doOnNext { storeActivity(it) }
            .doOnError { logResumeError(it) }
            .subscribe()
    }

    private fun isEligibleActivity(activity: Activity): Boolean {
        return activity.isNotAdOrBillingActivity()
    }

    private fun toFragmentActivity(activity: Activity): FragmentActivity {
        return activity as FragmentActivity
    }

    private fun storeActivity(resumedActivity: FragmentActivity) {
        activity = resumedActivity
    }

    private fun logResumeError(throwable: Throwable) {
        AppLog.logger.error("Error on Resumed Activity observer of PromoManager")
    }

    fun showPromoIfAvailable(): Boolean {
        val availablePromo = promos.firstOrNull { it.isAvailable() }
        // An available offer is still skipped, returning false, when the current fragment is not a
        // PlannerFragment.
        return if (availablePromo != null && lifecycle.fragment is PlannerFragment) {
            // The Completable is subscribed and its disposable dropped, so true means the offer
            // was started, not that it finished.
            availablePromo.show(activity).subscribe()
            true
        } else {
            false
        }
    }

}
