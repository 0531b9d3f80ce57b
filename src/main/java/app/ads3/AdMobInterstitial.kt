/*
 * Wraps one AdMob interstitial ad unit as a small state machine: load() requests an ad, the load
 * callback stores it, and show() attaches the content callback and displays it. Every SDK callback
 * goes through setState, which drops repeats and pushes each new code to a BehaviorSubject exposed
 * as stateStream. The ad reference is cleared on dismiss or on a failed show, so after either one
 * load() must run again before show() can display anything.
 */
package app.ads3

import app.log3.AppLog
import analytics.Analytics
import android.app.Activity
import android.content.Context
import errors.ErrorMessages
import io.reactivex.rxjava3.core.Observable
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdMobInterstitial(
        private val context: Context,
        private val adUnit: String,
        private val interstitialId: Int
) {
    private var loadedAd: InterstitialAd? = null

    /**
     * Created without an initial value, so subscribers get nothing until the first real change;
     * the starting NOT_CACHED is not emitted.
     */
    private val stateSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<Int> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    var state: Int = STATE_NOT_CACHED
        private set

    private fun setState(newState: Int) {
        // Repeated codes are ignored. For example, two show() calls with no ad publish CANNOT_SHOW
        // only once, though analytics logs both.
        if (newState == state) return

        log("State update: ${describe(newState)}")
        state = newState
        stateSubject.onNext(newState)
    }

    /**
     * True in idle or finished states, such as CLOSED after a dismiss or CANNOT_SHOW after a
     * failed show; false while LOADING, LOADED, CLICKED or DISABLED.
     */
    val isReady: Boolean get() = state in listOf(
            STATE_IMPRESSION,
            STATE_NOT_CACHED,
            STATE_CLOSED,
            STATE_ERROR,
            STATE_LOAD_FAILED,
            STATE_CANNOT_SHOW)

    val stateStream: Observable<Int> get() = stateSubject

    private fun log(message: String) {
        AppLog.info("Interstitial. $interstitialId: $message")
    }

    private val loadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitial: InterstitialAd) {
            loadedAd = interstitial
            setState(STATE_LOADED)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            setState(STATE_LOAD_FAILED)
            log("[Callback] onAdFailedToLoad: ${ErrorMessages.messageFor(error.code)}")
            Analytics.logInterstitialLoadFailure(ErrorMessages.messageFor(error.code))
        }
    }

    /**
     * Follows the ad reference rather than the state code, so it stays true through IMPRESSION and
     * CLICKED until the ad is dismissed or fails to show.
     */
    val isLoaded: Boolean get() {
        return loadedAd != null
    }

    private val contentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            setState(STATE_CLICKED)
        }

        override fun onAdDismissedFullScreenContent() {
            // Dropping the reference makes the next show() report not_cached until load() stores a
            // new ad.
            loadedAd = null
            setState(STATE_CLOSED)
        }

        override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
            loadedAd = null
            setState(STATE_CANNOT_SHOW)
        }

        override fun onAdImpression() {
            Analytics.logInterstitialImpression()
            setState(STATE_IMPRESSION)
        }

        override fun onAdShowedFullScreenContent() {}
    }

    fun load(adRequest: AdRequest) {
        log("Request load Ad")
        // LOADING is published before the request, so the callback's LOADED or LOAD_FAILED comes
        // after it on the stream.
        setState(STATE_LOADING)
        InterstitialAd.load(context, adUnit, adRequest, loadCallback)
    }

    fun show(activity: Activity) {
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

    /**
     * Codes in the 100s follow the load-and-show flow, and codes in the 200s are failure or idle
     * states.
     */
    companion object InterstitialStateNames {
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

        /**
         * Gives the log label for a code; any code outside this set yields UNKNOWN.
         */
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
