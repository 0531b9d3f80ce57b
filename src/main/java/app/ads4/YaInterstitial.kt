/*
 * Wraps a Yandex InterstitialAdLoader and the single InterstitialAd it delivers, exposing progress
 * as an Int state code on a BehaviorSubject. loadAd registers loadListener and starts the request.
 * onAdLoaded stores the ad and sets LOADED, and show then attaches eventListener and displays it.
 * Dismissal or a show failure drops the stored ad, so each show needs a fresh loadAd. All
 * transitions pass through updateState.
 */
package app.ads4

import android.app.Activity
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import app.log3.AppLog
import analytics.Analytics
import errors.ErrorMessages
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Класс-обертка над Yandex InterstitialAd
 * Добавлены state, отладочная печать
 */
class YaInterstitial(private val interstitialAdLoader: InterstitialAdLoader, private val adSlotId: Int) {

    private var interstitialAd: InterstitialAd? = null

    /**
     * No initial value is given, so subscribers get nothing until the first transition.
     */
    private val stateSubject = BehaviorSubject.create<Int>()

    /**
     * True in IMPRESSION, NOT_CACHED, CLOSED, ERROR or LOAD_FAILED and false in every other state.
     * It reads only the state code, not whether an ad is held.
     */
    val canShow: Boolean
        get() = state in arrayOf(STATE_IMPRESSION, STATE_NOT_CACHED, STATE_CLOSED, STATE_ERROR, STATE_LOAD_FAILED)

    var state = STATE_NOT_CACHED
        private set(value) {
            field = value
        }

    // точка приема отладочных событий
    private fun log (msg: String) {
        AppLog.info( "Interstitial.Ya. $adSlotId: $msg")
    }

    fun getStateObservable(): Observable<Int> {
        return stateSubject
    }

    // уведомление о смене состояния
    private fun updateState (newState: Int) {
        // Repeated codes are dropped silently; for example, a second CLICKED in a row emits
        // nothing and writes no log line.
        if (newState == state) {
            return
        }
        log("State update: ${stateName(newState)}")
        state = newState
        stateSubject.onNext(newState)
    }

    //  InterstitialAdEventListener override section________________________________________________________
    private val eventListener = object  : InterstitialAdEventListener {

        // Раздел callback-ов класса ========================================
        override fun onAdShown() {
        }

        override fun onAdFailedToShow(error: AdError) {
            // Detaching the listener and nulling the ad makes isLoaded false before observers hear
            // CANNOT_SHOW.
            interstitialAd?.setAdEventListener(null) // прочистка ссылок
            interstitialAd = null

            updateState(STATE_CANNOT_SHOW)
            log("[Callback] onAdFailedToShow: ${error.description}")
        }

        override fun onAdDismissed() {
            // Cleared before CLOSED is emitted, so a subscriber reacting to CLOSED already sees
            // isLoaded false and can call loadAd.
            interstitialAd?.setAdEventListener(null) // прочистка ссылок
            interstitialAd = null
            // статус отвечает пользователю-вызывальщику
            updateState(STATE_CLOSED)
        }

        override fun onAdClicked() {
            updateState(STATE_CLICKED)
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
            Analytics.sendAdImpression()
            updateState(STATE_IMPRESSION)
        }

    }


    private val loadListener = object : InterstitialAdLoadListener {
        override fun onAdFailedToLoad(error: AdRequestError) {
            updateState(STATE_LOAD_FAILED)
            log("[Callback] onAdFailedToLoad: ${ErrorMessages.describe(error.code)}")
            Analytics.sendLoadError(ErrorMessages.describe(error.code))
        }

        override fun onAdLoaded(interstitial: InterstitialAd) {
            interstitialAd = interstitial
            updateState(STATE_LOADED)
        }
    }
    // Раздел доступных пользователю функций класса ========================================

    val isLoaded: Boolean
        get() = interstitialAd != null

    // запрос к рекламному серверу
    fun loadAd(adRequest: AdRequestConfiguration) {
        log("Request load Ad")
        updateState(STATE_LOADING)
        // The listener is set on every call, before loadAd, so the result is routed to this
        // instance's loadListener.
        interstitialAdLoader.setAdLoadListener(loadListener)
        interstitialAdLoader.loadAd(adRequest) // пуляем запрос
    }

    fun show(activity: Activity) {
        // Copied to a local because the mutable field cannot be smart-cast after the null check.
        val ad = interstitialAd
        if (ad == null) {
            log("Not loaded. Cannot show")
            // Showing without a loaded ad only reports ERROR and sends analytics; nothing is
            // displayed.
            updateState(STATE_ERROR)
            Analytics.sendInterstitialNotCached("not_cached")
        } else {
            // eventListener is attached only here, so show callbacks reach this wrapper only for
            // ads displayed through show.
            ad.setAdEventListener(eventListener)
            ad.show(activity)
        }
    }

    companion object {
        private const val STATE_LOADING = 101
        private const val STATE_LOADED = 102
        private const val STATE_IMPRESSION = 103
        private const val STATE_CLICKED = 104
        private const val STATE_CLOSED = 105
        private const val STATE_ERROR = 200
        private const val STATE_LOAD_FAILED = 201
        private const val STATE_DISABLED = 202
        private const val STATE_CANNOT_SHOW = 203
        private const val STATE_NOT_CACHED = 204

        /**
         * Codes overlap across wrappers: 105 here is CLOSED, but YaRewarded.stateName(105) returns
         * REWARD. An Int from getStateObservable must therefore be named with this class's
         * function.
         */
        fun stateName (code: Int): String = when(code) {
            STATE_ERROR -> "ERROR"
            STATE_NOT_CACHED -> "NOT_CACHED"
            STATE_CANNOT_SHOW -> "CANNOT_SHOW"
            STATE_DISABLED -> "DISABLED"
            STATE_LOADED -> "LOADED"
            STATE_LOADING -> "LOADING"
            STATE_LOAD_FAILED -> "LOAD_FAILED"
            STATE_IMPRESSION -> "IMPRESSION"
            STATE_CLICKED -> "CLICKED"
            STATE_CLOSED -> "CLOSED"
            else -> "UNKNOWN"
        }

    }
}
