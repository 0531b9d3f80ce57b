/*
 * Wraps one Yandex BannerAdView and tracks its load and impression lifecycle as a State that is
 * pushed to subscribers. The caller sets the ad unit and size, then calls loadAd. The SDK listener
 * then moves the state to LOADED or LOAD_FAILED, and later to IMPRESSION. Every change passes
 * through changeState, and isReady combines that state with the configured unit and size.
 */
package app.ads4

import android.app.Activity
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import app.log3.AppLog
import analytics.Analytics
import errors.ErrorMessages
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Класс-обертка над Yandex BannerAdView
 * Добавлены state, отладочная печать
 */
class YaBanner (activity: Activity, val bannerId: Int) {

    val bannerAdView = BannerAdView(activity)

    /**
     * Created with no initial value, so subscribers receive nothing until the first real change.
     * The starting NOT_CACHED state is never emitted.
     */
    private val stateSubject = BehaviorSubject.create<State>()

    /**
     * True only after setAdUnit with a non-empty id and setAdSize, and only in IMPRESSION,
     * NOT_CACHED or LOAD_FAILED. It stays false while LOADING or LOADED.
     */
    val isReady: Boolean
        get() = !adUnit.isNullOrEmpty() && adSize != null && stateCode in listOf(STATE_IMPRESSION, STATE_NOT_CACHED, STATE_LOAD_FAILED)

    private var adSize: BannerAdSize? = null

    private var adUnit: String? = null

    /**
     * loadAd resets this and showImpression sets it, so IMPRESSION is reached at most once per
     * load.
     */
    private var impressed = false

    val isImpressed: Boolean
        get() = impressed

    var placement = "unknown"

    data class State(val id: Int, val code: Int) {
        val description: String
            get() = stateName(code)
    }

    private var state = State(bannerId, STATE_NOT_CACHED)

    val stateCode: Int
        get() = state.code

    // точка приема отладочных событий
    private fun log (msg: String) {
        AppLog.debug( "Banner.Ya. $bannerId: $msg")
    }

    val stateObservable: Observable<State>
        get() = stateSubject

    // уведомление о смене состояния
    private fun changeState (newState: State) {
        log("State update: ${state.description} -> ${newState.description}")
        // State compares id and code, and id is always bannerId, so a repeated code is logged and
        // skipped without emitting.
        if (state == newState) {
            log("State update failed. Not changed")
            return
        }
        state = newState
        stateSubject.onNext(newState)
    }

    private fun updateState (newCode: Int) {
        changeState(State(bannerId, newCode))
    }

    //  BannerAdEventListener override section________________________________________________________
    private val eventListener = object  : BannerAdEventListener {

        // Раздел callback-ов класса ========================================

        override fun onAdClicked() {
            log("onAdClicked")
        }

        override fun onAdFailedToLoad(adError: AdRequestError) {
            log( "onAdFailedToLoad: %s".format(ErrorMessages.describe(adError.code)))
            updateState(STATE_LOAD_FAILED)

            Analytics.sendBannerError(ErrorMessages.describe(adError.code))
        }

        override fun onAdLoaded() {
            updateState(STATE_LOADED)

            // The load can finish after the host activity is gone. In that case the view is
            // destroyed, although the state already reads LOADED.
            if (activity.isDestroyed) {
                bannerAdView.destroy()
            }
            // кеширование завершено
        }

        override fun onImpression(impressionData: ImpressionData?) {
            log("onImpression callback $impressionData")
            // Analytics is sent on every impression callback, while the state change below happens
            // only on the first callback after each load.
            Analytics.sendBannerImpression(placement)

            if (!isImpressed)
                showImpression()
        }

        override fun onLeftApplication() {
            log("onLeftApplication")
        }

        override fun onReturnedToApplication() {
            log("onReturnedToApplication")
        }
    }

    /**
     * This runs after eventListener is initialised because property initialisers and init blocks
     * run in source order.
     */
    init {
        bannerAdView.setBannerAdEventListener(eventListener)
        bannerAdView.tag = bannerId
    }

    // Раздел доступных пользователю функций класса ========================================

    // запрос к рекламному серверу
    fun loadAd(adRequest: AdRequest) {
        log("Start caching")
        // Cleared before the request so the next ad's first impression is recorded.
        impressed = false
        // LOADING is emitted ahead of any result callback for this request.
        updateState(STATE_LOADING)
        bannerAdView.loadAd(adRequest) // пуляем запрос
    }

    fun setAdSize(size: BannerAdSize) {
        log("Set AdSize $size")
        this.adSize = size
        bannerAdView.setAdSize(size)
    }

    fun setAdUnit(mAdUnit: String) {
        log("Set AdUnit $mAdUnit")
        this.adUnit = mAdUnit
        bannerAdView.setAdUnitId(mAdUnit)
    }

    /**
     * Public so a caller can mark the impression itself. After that, onImpression no longer
     * changes the state until the next loadAd.
     */
    fun showImpression() {
        impressed = true
        updateState(STATE_IMPRESSION)
    }

    override fun toString(): String {
        return "YaBanner(id=$bannerId, adUnit=$adUnit, state=${stateName(stateCode)}, placement='$placement')"
    }

    companion object {
        private const val STATE_LOADING = 101
        private const val STATE_LOADED = 102
        private const val STATE_IMPRESSION = 103
        private const val STATE_ERROR = 200
        private const val STATE_LOAD_FAILED = 201
        private const val STATE_NOT_CACHED = 202

        /**
         * Codes are local to this class: 202 here reads NOT_CACHED, while
         * YaInterstitial.stateName(202) returns DISABLED.
         */
        fun stateName (code: Int): String = when(code) {
            STATE_NOT_CACHED -> "NOT_CACHED"
            STATE_LOADED -> "LOADED"
            STATE_LOADING -> "LOADING"
            STATE_LOAD_FAILED -> "LOAD_FAILED"
            STATE_IMPRESSION -> "IMPRESSION"
            STATE_ERROR -> "ERROR"
            else -> "UNKNOWN"
        }

    }
}
