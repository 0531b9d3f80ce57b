/*
 * Shows an AdMob interstitial only when three conditions hold: the controller is enabled, enough
 * time has passed since ActivityTracker's start, and the last show is far enough back. It also
 * republishes the wrapper's state codes to callers. Construction and enable() both start state
 * monitoring and the initial-delay check. That check either sets initialLimitActive and tries
 * again every 10 seconds, or clears it and loads an ad. handleStateCode reacts to each wrapper
 * code and then forwards it to stateSubject, which show(), getDismissals() and getStateSubject()
 * expose. disable() clears the shared CompositeDisposable.
 */
package ads2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ads.AdsPreferences
import app.ads2.AdConfig
import app.ads3.AdMobInterstitial
import app.lifecycle.ActivityTracker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import ui.permissions.InterstitialLoader

@SuppressLint("CheckResult")
class InterstitialAdController(
    context: Context,
    adUnit: String,
    private val preferences: AdsPreferences
) : InterstitialLoader {

    /**
     * Rebuilt by setNetworkExtras; checkInitialDelay loads with whichever request is current at
     * that moment.
     */
    private var adRequest: AdRequest = AdRequest.Builder().build()
    private var enabled = true
    private var stateDisposable: Disposable? = null
    private val adWrapper = AdMobInterstitial(context, adUnit, 1)
    private val stateSubject = PublishSubject.create<Int>()
    private val disposables = CompositeDisposable()
    private val clock = ActivityTracker.getInstance()

    /**
     * Only checkInitialDelay sets or clears this flag; disable() leaves its value unchanged.
     */
    private var initialLimitActive = false
    /**
     * Seconds between shows, replaced by the value from AdConfig.adInterShowDelay; show() never
     * uses less than 60 even if the config gives a smaller value.
     */
    private var frequencyCapSeconds = 60 // по умолчанию

    init {
        setNetworkExtras(Bundle.EMPTY)

        if (isEnabled()) {
            monitorState()
            checkInitialDelay()
        }
        // Runs whether or not the controller is enabled, and is not added to disposables, so
        // disable() does not cancel it.
        AdConfig.adInterShowDelay
            .doOnSuccess { updateFrequencyCap(it) }
            .subscribe()
    }
    fun getStateSubject(): Observable<Int> = stateSubject

    override fun isLoaded(): Boolean = adWrapper.isLoaded

    override fun show(activity: Activity, requestCode: Int): Completable {
        logMessage("Show requested")
        if (!isEnabled()) {
            logMessage("Disabled")
            return Completable.complete()
        }

        if (initialLimitActive) {
            logMessage("Initial limit")
            return Completable.complete()
        }

        val showTime = preferences.getInterShowTime()
        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - showTime)
        // Larger of 60 and the configured cap: a cap of 30 gives 60, a cap of 120 gives 120.
        val limitSeconds = 60.coerceAtLeast(frequencyCapSeconds)

        // Example: the last show was 45 s ago and the limit is 60, so 45 < 60, nothing is shown
        // and the Completable finishes at once.
        if (elapsedSeconds < limitSeconds) {
            logMessage("Frequency cap limit $limitSeconds")
            return Completable.complete()
        }

        // Posts the wrapper's show to the main thread; the Completable handed back to the caller
        // does not depend on this subscription.
        Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { adWrapper.show(activity) }
            .subscribe()

        // Completes on the next state code of any value that reaches stateSubject; a
        // PublishSubject keeps no past values, so only codes after the caller subscribes count.
        return stateSubject.take(1).ignoreElements()
    }

    override fun getDismissals(): Observable<Unit> =
        getStateSubject()
            .filter { it == 102 }
            .map { }


    override fun disable() {
        if (!isEnabled()) return

        enabled = false
        logMessage("Disabled")
        // Disposes the state subscription, whose doFinally logs the stop, and any pending delay
        // timer.
        disposables.clear()
    }

    override fun enable() {
        // Enabling happens only here. disable() turns the controller off and drops monitoring.
        if (isEnabled()) return

        enabled = true
        logMessage("Enabled")
        monitorState()
        checkInitialDelay()
    }

    override fun setNetworkExtras(bundle: Bundle) {
        adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build()
    }

    override fun isEnabled(): Boolean = enabled

    private fun updateFrequencyCap(states: Int) {
        frequencyCapSeconds = states
    }

    /**
     * Проверка начальной задержки. Если прошло меньше минут, чем
     * указано в конфиге, то не пытаемся даже загрузить рекламу
     */
    private fun checkInitialDelay() {
        AdConfig.adInterInitialDelayMin
            .doOnSuccess { min ->
                val afterInstall = clock.getPreferences().getElapsedMillis()
                val passed = afterInstall
                // Example: 5 minutes elapsed against a configured 10 gives 5 < 10, so the limit
                // stays on and another check runs in 10 seconds.
                val passedMin = TimeUnit.MILLISECONDS.toMinutes(passed)
                if (passedMin < min) {
                    // While this is set, show() skips every show.
                    initialLimitActive = true
                    logMessage("Initial delay limit ${min} min. Ignore cache")
                    scheduleDelayCheck()
                } else {
                    initialLimitActive = false
                    // Skips the load while the wrapper is not ready; a later check after code 105,
                    // 200 or 201 tries again.
                    if (!adWrapper.isReady) return@doOnSuccess
                    adWrapper.load(adRequest)
                }
            }
            .subscribe()
    }

    private fun scheduleDelayCheck() {
        // Held in disposables, so disable's clear stops the retries and enable's
        // checkInitialDelay starts them again.
        Completable.timer(10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnComplete { checkInitialDelay() }
            .subscribe()
            .also { disposables.add(it) }
    }

    private fun monitorState() {
        // Keeps one live subscription to the wrapper's states. disable's clear disposes it, so the
        // next enable subscribes again.
        if (stateDisposable != null && !stateDisposable!!.isDisposed) return
        stateDisposable = adWrapper.stateStream
            .doOnNext(Consumer { handleStateCode(it) })
            .doOnError(Consumer { logStateError(it) })
            .doOnSubscribe(Consumer { logStartMonitoring(it) })
            .doFinally { logStopMonitoring() }
            .subscribe({ }, { })
        disposables.add(stateDisposable!!)
    }


    private fun logStateError(error: Throwable) {
        logMessage("Error on Interstitial state monitoring ${error.message}")

    }

    private fun logStartMonitoring(subscription: Disposable?) {
        logMessage("Start state monitoring")
    }

    private fun logStopMonitoring() {
        logMessage("Stop state monitoring")
    }

    private fun handleStateCode(stateCode: Int) {
        when (stateCode) {
            // Both codes lead to another checkInitialDelay in 10 seconds, which reloads if the
            // delay has passed.
            200, 201 -> scheduleDelayCheck()

            105 -> {
                // Writes the show time that show() later reads for the frequency cap, then
                // rechecks the delay, which loads the next ad.
                preferences.recordInterShowTime()
                preferences.incrementInterImpressionCount()
                checkInitialDelay()
            }
        }

        // Forwarded only after the handling above, so anyone waiting in show() who completes on
        // 105 finds the new show time already stored.
        stateSubject.onNext(stateCode)
    }


    // No-op: messages are discarded.
    private fun logMessage(message: String) {
    }
}
