/*
 * Loads and shows rewarded ads through one YaRewarded and passes its state codes on to callers.
 * enable starts watching the state stream and requests a load. States 200 and 201 schedule a retry
 * in 10 s, and 106 records the show time and an impression count, then loads the next ad. Each
 * state is then forwarded to a PublishSubject, which backs show, getStateObservable and
 * getDismissals. disable disposes the monitoring and any pending retries.
 */
package app.ads5

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ads.AdsPreferences
import app.ads4.YaRewarded
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import ui.permissions.RewardedLoader

internal class RewardedAdController(
    context: Context,
    private val adUnitId: String,
    private val preferences: AdsPreferences
) : RewardedLoader {

    private var enabled: Boolean = false

    private val rewardedLoader = RewardedAdLoader(context)

    private val adManager: YaRewarded = YaRewarded(rewardedLoader, 1)
    /**
     * A PublishSubject doesn't replay, so subscribers see only the states emitted after they
     * subscribe.
     */
    private val stateSubject = PublishSubject.create<Int>()
    private var stateSubscription: Disposable? = null
    /**
     * Holds the monitoring subscription and the retry timers so disable can dispose them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Rebuilt by setNetworkExtras with the same ad unit.
     */
    private var requestConfig: AdRequestConfiguration =
        AdRequestConfiguration.Builder(adUnitId)
            .build()

    init {
        setNetworkExtras(Bundle.EMPTY)

        if (isEnabled()) {
            startStateMonitoring()
            requestCacheAd()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun log(message: String) {
    }

    private fun startStateMonitoring() {
        // After disable, stateSubscription is disposed, so a later enable subscribes again.
        stateSubscription?.let { if (!it.isDisposed) return }

        stateSubscription = adManager.getStateObservable()
            .doOnNext { state ->
                when (state) {
                    200, 201 -> {
                        scheduleRetry()
                    }
                    106 -> {
                        preferences.recordRewardedShowTime()
                        preferences.incrementRewardedImpressionCount()
                        requestCacheAd()
                    }
                }

                // Forwarded after the handling above, so listeners see a state only after its
                // reload or retry has been set up.
                stateSubject.onNext(state)
            }.doOnError { e ->
                log("Error on Rewarded state monitoring ${e.message}")
            }.doOnSubscribe {
                log("Start state monitoring")
            }.doOnDispose {
                log("Stop state monitoring")
            }
            .subscribe({ }, { })
            .also {
                disposables.add(it)
            }
    }

    private fun requestCacheAd() {
        val config = requestConfig

        // Loads only while adManager.canShow is true; otherwise the call does nothing.
        if (adManager.canShow) {
            adManager.loadAd(config)
            log("request cache Ad")
        }
    }

    private fun scheduleRetry() {
        // Each call adds its own timer, so two quick failures give two retries 10 s later.
        Completable.timer(10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnComplete { requestCacheAd() }
            .subscribe()
            .also { disposables.add(it) }
    }

    fun getStateObservable(): Observable<Int> = stateSubject

    override fun disable() {
        if (!isEnabled()) return

        enabled = false
        log("Disabled")
        disposables.clear()
    }

    /**
     * True once an ad is loaded. It doesn't check enabled.
     */
    override fun isLoaded(): Boolean = adManager.isLoaded

    override fun enable() {
        if (isEnabled()) return

        enabled = true
        log("Enabled")
        startStateMonitoring()
        requestCacheAd()
    }

    override fun setNetworkExtras(bundle: Bundle) {
        requestConfig = AdRequestConfiguration.Builder(adUnitId)
            .build()
    }

    override fun isEnabled() = enabled

    override fun show(activity: Activity, requestCode: Int): Observable<Int> {
        log("Show requested")
        if (!isEnabled()) {
            log("Disabled")
            // When disabled, it returns 203 at once without touching adManager.
            return Observable.just(203)
        }

        adManager.show(activity)
        return getStateObservable()
    }

    /**
     * Passes only state 102, mapped to Unit.
     */
    override fun getDismissals(): Observable<Unit> = stateSubject.filter { i ->
        when (i) {
            102 -> true
            else -> false
        }
    }.map { Unit }
}
