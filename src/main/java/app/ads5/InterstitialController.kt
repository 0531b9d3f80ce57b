/*
 * Drives a Yandex interstitial ad. It loads an ad only once the session has lasted at least the
 * AdConfig initial delay, and it shows one only when enabled, past that delay and past the
 * frequency cap. State codes from YaInterstitial pass through onStateResult, which schedules a
 * 10-second retry after a failed or empty load and records each show before reloading. It then
 * republishes every code on stateSubject, which feeds show() and getDismissals(). Retry timers and
 * the state subscription live in disposables, so disable() stops them and enable() starts them
 * again; the show-delay subscription made in init is outside that set.
 */
package app.ads5

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ads.AdsPreferences
import app.ads2.AdConfig
import app.ads4.YaInterstitial
import app.lifecycle.ActivityTracker
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import ui.permissions.InterstitialLoader

@SuppressLint("CheckResult")
class InterstitialController(
    context: Context,
    private val adUnit: String,
    private val preferences: AdsPreferences,
) : InterstitialLoader {

    private var enabled = true

    private val adLoader = InterstitialAdLoader(context)
    private val adController = YaInterstitial(adLoader, 1)
    private val disposables = CompositeDisposable()
    private var adRequestConfig: AdRequestConfiguration =
        AdRequestConfiguration.Builder(adUnit).build()
    /**
     * Carries every state code from onStateResult. As a PublishSubject it gives subscribers only
     * the codes emitted after they subscribe, with no replay.
     */
    private val stateSubject: PublishSubject<Int> = PublishSubject.create()

    private val activityTracker = ActivityTracker.getInstance()

    /**
     * True while the session is younger than the initial delay. show() refuses to show while it is
     * set, and checkStartupDelay clears it once the delay has passed.
     */
    private var initialLimitActive = false
    /**
     * Updated from AdConfig.adInterShowDelay; show() raises it to at least 60 before using it as
     * the cap.
     */
    private var frequencyCapSeconds = 60

    /**
     * Kept apart from disposables so startStateMonitoring can tell whether a live subscription
     * exists. disposables.clear() disposes it as well, which lets a later enable subscribe anew.
     */
    private var monitorDisposable: Disposable? = null

    init {
        setNetworkExtras(Bundle.EMPTY)
        if (isEnabled()) {
            startStateMonitoring()
            checkStartupDelay()
        }
        AdConfig.adInterShowDelay
            .subscribe { frequencyCapSeconds = it }
    }

    private fun checkStartupDelay() {
        // Whole minutes are truncated: 150000 ms elapsed is 2 min, so a 3-minute delay sets the
        // limit and retries in 10 s, while a 2-minute delay clears it and loads if the controller
        // can show.
        AdConfig.adInterInitialDelayMin
            .subscribe { minutes ->
                val sessionDurationMin =
                    TimeUnit.MILLISECONDS.toMinutes(activityTracker.preferences.elapsedMillis)
                if (sessionDurationMin < minutes) {
                    initialLimitActive = true
                    logEvent("Initial delay limit $minutes min. Ignore cache")
                    scheduleStartupRetry()
                } else {
                    initialLimitActive = false
                    if (adController.canShow) {
                        adController.loadAd(adRequestConfig)
                    }
                }
            }
    }

    private fun scheduleStartupRetry() {
        // Held in disposables, so disable's clear stops the retries and enable's
        // checkStartupDelay starts them again.
        Completable.timer(10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe { checkStartupDelay() }
            .also { disposables.add(it) }
    }

    private fun logEvent(message: String) {
    }

    private fun startStateMonitoring() {
        // A subscription that is still live is kept, so repeated enable calls never subscribe
        // twice.
        monitorDisposable?.let { existing ->
            if (!existing.isDisposed) return
        }
        // Errors are only logged. Passing an error consumer to subscribe stops RxJava from raising
        // OnErrorNotImplementedException, so a stream error just ends monitoring.
        monitorDisposable = adController.getStateObservable()
            .doOnNext { state -> onStateResult(state) }
            .doOnError { error -> logStateError(error) }
            .doOnSubscribe { sub -> logStateStart(sub) }
            .doOnDispose { logStateStop() }
            .subscribe({ }, { })
            .also { disposables.add(it) }
    }

    private fun logStateError(error: Throwable) {
        logEvent("Error on Interstitial state monitoring ${error.message}")
    }

    private fun logStateStart(subscription: Disposable) {
        logEvent("Start state monitoring")
    }

    private fun logStateStop() {
        logEvent("Stop state monitoring")
    }

    private fun onStateResult(state: Int) {
        // A failed or empty load waits 10 s and then runs checkStartupDelay, which reloads only if
        // the initial delay has passed.
        if (state == STATE_LOAD_FAILED || state == STATE_LOAD_NOTHING) {
            scheduleStartupRetry()
        } else if (state == STATE_SHOWN) {
            // The recorded show time drives the frequency cap in show(). The next ad is
            // preloaded right after.
            preferences.recordInterShowTime()
            preferences.incrementInterImpressionCount()
            checkStartupDelay()
        }
        stateSubject.onNext(state)
    }

    private fun isStateReady(state: Int?): Boolean {
        // Only the dismissed code counts as a dismissal; getDismissals maps each one to Unit.
        return state == STATE_DISMISSED
    }

    private fun toCompletion(state: Int?) {
    }

    val stateObservable: Observable<Int>
        get() = stateSubject

    override fun isLoaded(): Boolean = adController.isLoaded

    /**
     * Disabling turns ads off. Clearing the disposables ends state monitoring until enable turns it
     * back on.
     */
    override fun disable() {
        // Returning early keeps repeated disable calls from logging or clearing twice.
        if (!isEnabled()) {
            return
        }
        enabled = false
        logEvent("Disabled")
        disposables.clear()
    }

    override fun show(activity: Activity, requestCode: Int): Completable {
        logEvent("Show requested")
        if (!isEnabled()) {
            logEvent("Disabled")
            return Completable.complete()
        }
        if (initialLimitActive) {
            logEvent("Initial limit")
            return Completable.complete()
        }
        // With frequencyCapSeconds 30 the cap is 60, so a request 45 s after the last show
        // completes at once without showing; with 90, it must wait 90 s.
        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(
            System.currentTimeMillis() - preferences.interShowTime
        )
        val frequencyCap = 60.coerceAtLeast(frequencyCapSeconds)
        if (elapsedSeconds < frequencyCap) {
            logEvent("Frequency cap limit $frequencyCap")
            return Completable.complete()
        }
        // The show itself runs as an action on the main-thread scheduler. The returned Completable
        // completes on the first state code emitted after it is subscribed, whatever that code is.
        Completable.complete()
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(ShowAdAction(this, activity))
        return stateSubject
            .take(1)
            .ignoreElements()
    }

    override fun getDismissals(): Observable<Unit> =
        stateObservable
            .filter { isStateReady(it) }
            .map { toCompletion(it) }

    /**
     * This restarts monitoring and the startup check that disable's clear stopped.
     */
    override fun enable() {
        if (isEnabled()) {
            return
        }
        enabled = true
        logEvent("Enabled")
        startStateMonitoring()
        checkStartupDelay()
    }

    override fun setNetworkExtras(bundle: Bundle) {
        adRequestConfig =
            AdRequestConfiguration.Builder(adUnit).build()
    }

    override fun isEnabled(): Boolean = enabled

    private class ShowAdAction(
        private val controller: InterstitialController,
        private val activity: Activity,
    ) : Action {

        override fun run() {
            controller.adController.show(activity)
        }
    }

    private companion object {
        // Ad state codes emitted by the interstitial controller
        const val STATE_DISMISSED = 102
        const val STATE_SHOWN = 105
        const val STATE_LOAD_FAILED = 200
        const val STATE_LOAD_NOTHING = 201
    }
}
