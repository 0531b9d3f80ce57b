/*
 * Decides whether the promo may be shown and shows it, using the plan type, a remotely loaded
 * config and the session in which the promo was last shown. The config arrives asynchronously in
 * init; until then promoConfig stays AppPromo.EMPTY. Lifecycle events of SpectrPromoFragment call
 * markShown, which records the session that isAvailable compares against. show wraps the
 * fragment's result in a Completable that completes on dismissal, or at once when the promo is
 * unavailable.
 */
package io.meltelor.promo.app.spectr

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.billing.PreferencesStore
import promo2.AppPromo
import io.reactivex.rxjava3.core.Completable
import app.lifecycle.ActivityTracker
import app.log3.AppLog
import app.log3.LogCategory
import app.prefs.AppPreferences
import app.prefs.UserState
import promo.PromoOffer
import promo.PromoPreferences
import app.remote.RemoteConfigFlags
import session.PromoSessionStore

class SpectrPromoManager(
    context: Context,
    private val lifecycle: ActivityTracker
) : PromoOffer {

    private val preferences: UserState = AppPreferences(context)
    /**
     * The same AppPreferences instance, seen through a second interface.
     */
    private val userState: PreferencesStore = preferences
    private val promoCounter: PromoSessionStore = PromoPreferences(context)

    private var promoConfig = AppPromo.EMPTY

    init {
        // Errors are logged, and the empty handlers swallow them, so promoConfig keeps its
        // previous value.
        RemoteConfigFlags.promo
            .doOnError { err -> AppLog.errorWithThrowable(LogCategory.PROMO, "Error on Spectr config parsing", err) }
            .doOnSuccess { config ->
                promoConfig = config
                AppLog.debug(LogCategory.PROMO, "Spectr promo is enabled ${config.enabled}")
            }
            .subscribe({ }, { })

        ActivityTracker.getInstance()
            .observeLifecycleOf(SpectrPromoFragment::class.java)
            .doOnNext { markShown() }
            .subscribe()
    }

    override fun isAvailable(): Boolean {
        // blockingFirst blocks the calling thread until the plan stream emits; only the
        // "free_subscription" plan gets past this check.
        val notFreeUser = userState.observePlanTypeStream().blockingFirst() != "free_subscription"
        if (notFreeUser) return false

        // Without a current session the session counts as 0.
        val currentSession = lifecycle.getCurrentSession()?.getSessionId() ?: 0

        // Branch order matters. With start 3, interval 5 and a last show in session 0: session 2
        // is rejected, 3 shows, 4 is rejected (4-0<5) and 5 shows. After a show in session 5,
        // sessions 6 to 9 are rejected and 10 shows.
        when {
            //promo is disabled by config
            !promoConfig.enabled -> {
                AppLog.debug(LogCategory.PROMO, "Spectr promo disabled. Ignore show")
                return false
            }

            promoConfig.start > currentSession -> {
                return false
            }

            //promo dialog have been shown on this session
            promoCounter.lastShowSession == currentSession -> {
                AppLog.debug(LogCategory.PROMO, "Spectr promo dialog was shown on this session. Ignore show")
                return false
            }

            // In the start session the promo shows regardless of the interval, unless it was
            // already shown there.
            promoConfig.start == currentSession -> {
                return true
            }

            currentSession - promoCounter.lastShowSession < promoConfig.interval -> {
                AppLog.debug(LogCategory.PROMO, "Spectr promo. Ignore session $currentSession")
                return false
            }
        }

        return true
    }

    override fun show(activity: FragmentActivity, ignoreConditions: Boolean): Completable =
        Completable.create { emitter ->
            if (!ignoreConditions && !isAvailable()) {
                emitter.onComplete()
                return@create
            }

            // Handing the subscription to the emitter means disposing the Completable also
            // disposes the fragment subscription.
            emitter.setDisposable(SpectrPromoFragment.show(activity)
                .subject
                .doOnSuccess { emitter.onComplete() }
                .subscribe())
        }

    fun markShown() {
        AppLog.verbose(LogCategory.PROMO, "Spectr promo shown")

        // Uses the same fallback to 0 as isAvailable, so the two compare consistent session ids.
        val currentSession = lifecycle.getCurrentSession()?.getSessionId() ?: 0
        promoCounter.lastShowSession = currentSession
    }
}
