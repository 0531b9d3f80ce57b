package app.ads3

import ads.Logger
import analytics.Analytics
import android.app.Activity
import android.content.Context
import errors.ErrorMessages
import ii.s_2
import p2.f_2
import p2.k_2
import p2.l_2
import w2.a_2
import w2.b_2

class InterstitialAd2(
        private val context: Context,
        private val adUnit: String,
        private val interstitialId: Int
) {
    private var loadedAd: a_2? = null

    private val stateSubject: ij.a_2<Int> = ij.a_2.N0()
    var state: Int = STATE_NOT_CACHED
        private set

    private fun setState(newState: Int) {
        // A repeated state is dropped before logging, so neither the log nor subscribers see it.
        if (newState == state) return

        log("State update: ${describe(newState)}")
        state = newState
        stateSubject.onNext(newState)
    }

    /**
     * True only for these idle, finished or failed states; LOADING, LOADED, CLICKED and DISABLED
     * give false.
     */
    val isReady: Boolean get() = state in listOf(
            STATE_IMPRESSION,
            STATE_NOT_CACHED,
            STATE_CLOSED,
            STATE_ERROR,
            STATE_LOAD_FAILED,
            STATE_CANNOT_SHOW)

    val stateStream: s_2<Int> get() = stateSubject

    private fun log(message: String) {
        Logger.i("Interstitial. $interstitialId: $message")
    }

    private val loadCallback = object : b_2() {
        override fun onAdLoaded(interstitial: a_2) {
            loadedAd = interstitial
            setState(STATE_LOADED)
        }

        override fun onAdFailedToLoad(error: l_2) {
            setState(STATE_LOAD_FAILED)
            log("[Callback] onAdFailedToLoad: ${ErrorMessages.messageFor(error.a())}")
            Analytics.logInterstitialLoadFailure(ErrorMessages.messageFor(error.a()))
        }
    }

    /**
     * Tracks the held ad, not state, so it stays true through impression and click until close or
     * show failure clears it.
     */
    val isLoaded: Boolean get() {
        return loadedAd != null
    }

    private val contentCallback = object : k_2() {
        override fun a() {
            setState(STATE_CLICKED)
        }

        override fun b() {
            loadedAd = null
            setState(STATE_CLOSED)
        }

        override fun c(adError: p2.a_2) {
            loadedAd = null
            setState(STATE_CANNOT_SHOW)
        }

        override fun d() {
            Analytics.logInterstitialImpression()
            setState(STATE_IMPRESSION)
        }

        override fun e() {}
    }

    fun load(adRequest: f_2) {
        log("Request load Ad")
        // LOADING is set before the request so subscribers see it ahead of the load result.
        setState(STATE_LOADING)
        a_2.load(context, adUnit, adRequest, loadCallback)
    }

    fun show(activity: Activity) {
        // Without a held ad, show ends at once with CANNOT_SHOW and a "not_cached" analytics
        // event.
        if (loadedAd == null) {
            log("Not loaded. Cannot show")
            setState(STATE_CANNOT_SHOW)
            Analytics.logInterstitialShowFailed("not_cached")
            return
        }

        loadedAd?.let { interstitial ->
            interstitial.setFullScreenContentCallback(contentCallback)
            interstitial.show(activity)
        }
    }

    companion object InterstitialStateNames {
        /**
         * Codes are local to this class; 202 and 204 mean different states in BannerAd.
         */
        const val STATE_LOADING = 101
        const val STATE_LOADED = 102
        const val STATE_IMPRESSION = 103
        const val STATE_CLICKED = 104
        const val STATE_CLOSED = 105

        const val STATE_ERROR = 200
        const val STATE_LOAD_FAILED = 201
        const val STATE_DISABLED = 202
        const val STATE_CANNOT_SHOW = 203
        const val STATE_NOT_CACHED = 204

        fun describe(state: Int): String {
            return when (state) {
                STATE_LOADING -> "LOADING"
                STATE_LOADED -> "LOADED"
                STATE_IMPRESSION -> "IMPRESSION"
                STATE_CLICKED -> "CLICKED"
                STATE_CLOSED -> "CLOSED"
                STATE_ERROR -> "ERROR"
                STATE_LOAD_FAILED -> "LOAD_FAILED"
                STATE_DISABLED -> "DISABLED"
                STATE_CANNOT_SHOW -> "CANNOT_SHOW"
                STATE_NOT_CACHED -> "NOT_CACHED"
                else -> "UNKNOWN"
            }
        }
    }
}
