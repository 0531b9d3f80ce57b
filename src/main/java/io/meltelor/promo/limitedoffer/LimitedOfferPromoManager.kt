/*
 * Decides whether the limited-time offer promo may appear, and shows it as a Completable. A remote
 * flag sets enabled asynchronously. Every observed LimitedOfferPromoFragment lifecycle emission
 * calls markShown, which writes to the same flag store that isAvailable reads, along with the
 * crash state and a 24-hour expiry.
 */
package io.meltelor.promo.limitedoffer

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.log3.AppLog
import app.core.AppConfig
import io.reactivex.rxjava3.core.Completable
import app.lifecycle.ActivityTracker
import app.prefs.AppPreferences
import app.prefs.FlagStore
import app.prefs.UserState
import promo.PromoOffer
import app.remote.RemoteConfigFlags

class LimitedOfferPromoManager (
    context: Context,
    lifecycle: ActivityTracker
) : PromoOffer {

    private val canShow = context.applicationContext as AppConfig
    private val preferences: UserState = AppPreferences(context)
    private val promoPrefs: FlagStore = preferences
    /**
     * Starts as true, so the promo counts as enabled until the remote value arrives, and a failed
     * fetch leaves it true.
     */
    private var enabled = true

    init {
        RemoteConfigFlags.subsLtoEnabled.doOnSuccess {
            enabled = it
            AppLog.logger.debug("Promo. LTO enabled $enabled")
        }.subscribe({ }, { })

        lifecycle.observeLifecycleOf(LimitedOfferPromoFragment::class.java).doOnNext {
            markShown()
        }.subscribe()
    }

    override fun isAvailable(): Boolean {
        if (canShow.isCrashed()) {
            return false
        }

        if (enabled.not()) {
            AppLog.logger.debug("Promo. LTO promo disabled. Ignore show")
            return false
        }

        // expires 24 hours after the stored time
        val promoIsExpired = (promoPrefs.getVersion() + 86_400_000L - System.currentTimeMillis()) <= 0
        if (promoIsExpired) {
            return false
        }

        if (promoPrefs.getLoaded()) {
            AppLog.logger.debug("Promo. LTO promo was shown. Ignore show")
            return false
        }
        return true
    }

    override fun show(activity: FragmentActivity, force: Boolean): Completable {
        return Completable.create { holder ->
            if (force.not() && isAvailable().not()) {
                holder.onComplete()
            } else {
                val subject = LimitedOfferPromoFragment.show(activity)
                // Completes when the fragment's result arrives; setDisposable ties the inner
                // subscription to the disposal of the returned Completable.
                holder.setDisposable(subject.subject.doOnSuccess {
                    holder.onComplete()
                }.subscribe())
            }
        }
    }

    fun markShown() {
        AppLog.logger.verbose("Promo. LTO promo shown")
        promoPrefs.setSound(true)
    }

}
