/*
 * Wraps an AdMob rewarded ad behind an enabled flag; while enabled, it keeps one subscription to
 * the wrapper's state codes. handleStateCode reloads after 106 and retries 10 seconds after 200 or
 * 201, then forwards each code to stateSubject. show() starts the wrapper and hands back that
 * subject, getDismissals() filters it for 102, and disable() clears the disposables to stop
 * monitoring. Loading goes only through requestCachedAd, which needs a built request and a ready
 * wrapper.
 */
package ads2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ads.AdsPreferences
import app.ads3.AdMobRewarded
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import ui.permissions.RewardedLoader
import java.util.concurrent.TimeUnit

class RewardedAdController(
    context: Context,
    adUnit: String,
    private val preferences: AdsPreferences
) : RewardedLoader {

    /**
     * Null until setNetworkExtras runs; requestCachedAd returns early while it is null.
     */
    private var adRequest: AdRequest? = null
    private var enabled = false
    private var stateDisposable: Disposable? = null
    private val adWrapper = AdMobRewarded(context, adUnit, 1)
    private val stateSubject = PublishSubject.create<Int>()
    private val disposables = CompositeDisposable()

    init {
        // Builds the request before the isEnabled() check, so requestCachedAd has one to use.
        setNetworkExtras(Bundle.EMPTY)

        if (isEnabled()) {
            monitorState()
            requestCachedAd()
        }
    }

    override fun isLoaded(): Boolean = adWrapper.isLoaded


    private fun requestCachedAd() {
        val adRequest = adRequest ?: return
        // No load while the wrapper reports not ready; the next 106, 200 or 201 code tries again.
        if (!adWrapper.isReady) return

        adWrapper.load(adRequest)
        logMessage("request cache Ad")
    }

    /**
     * Returns the live subject rather than one value, so the caller receives every later state
     * code until it disposes its subscription.
     */
    override fun show(activity: Activity, resultCode: Int): Observable<Int> {
        if (!isEnabled()) {
            logMessage("Disabled")
            // A disabled controller answers with the single code 203 and never touches the
            // wrapper.
            return Observable.just(203)
        }

        // Called directly on the caller's thread, with no scheduler in between.
        adWrapper.show(activity)
        return getStateSubject()
    }

    override fun getDismissals(): Observable<Unit> =
        stateSubject
            .filter { it == 102 }
            .map { }

    override fun disable() {
        if (!isEnabled()) return

        enabled = false
        logMessage("Disabled")
        // Disposes the state subscription, which also runs its doFinally stop log.
        disposables.clear()
    }

    override fun enable() {
        // Enabling happens only here, on a controller that is not enabled. Because enabled starts
        // false, the init block never starts monitoring or loading.
        if (isEnabled()) return

        enabled = true
        logMessage("Enabled")
        monitorState()
        requestCachedAd()
    }

    override fun setNetworkExtras(bundle: Bundle) {
        adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build()
    }

    override fun isEnabled(): Boolean = enabled

    fun getStateSubject(): Observable<Int> = stateSubject

    private fun monitorState() {
        // Keeps one live subscription to the wrapper's states. disposables.clear() in disable
        // disposes it, so the next enable subscribes again.
        if (stateDisposable != null && !stateDisposable!!.isDisposed) return

        stateDisposable = adWrapper.stateStream
            .doOnNext(Consumer { handleStateCode(it) })
            .doOnError(Consumer { logStateError(it) })
            .doOnSubscribe(Consumer { logStartMonitoring(it) })
            .doFinally { logStopMonitoring() }
            .subscribe({ }, { })
        disposables.add(stateDisposable!!)
    }

    private fun logStartMonitoring(subscription: Disposable?) {
        logMessage("Start state monitoring")

    }

    private fun logStopMonitoring() {
        logMessage("Stop state monitoring")

    }

    private fun logStateError(error: Throwable) {
        logMessage("Error on Rewarded state monitoring ${error.message}")

    }

    private fun handleStateCode(stateCode: Int) {
        when (stateCode) {
            200, 201 -> scheduleRetry()
            106 -> {
                // Stores the rewarded show time and count before the code is forwarded below, so
                // subscribers to show() see them already written.
                preferences.recordRewardedShowTime()
                preferences.incrementRewardedImpressionCount()

                requestCachedAd()
            }
        }

        stateSubject.onNext(stateCode)
    }

    private fun scheduleRetry() {
        // Fires once, 10 seconds later on the main thread; requestCachedAd still checks for a
        // request and a ready wrapper before loading.
        Completable.timer(10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnComplete {
                retryRequest()
            }.subscribe()
    }

    private fun retryRequest() {
        requestCachedAd()
    }

    // No-op: messages are discarded.
    private fun logMessage(message: String) {
    }
}
