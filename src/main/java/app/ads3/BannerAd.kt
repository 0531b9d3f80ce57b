/*
 * Owns one AdMob AdView and turns its load lifecycle into State values tagged with bannerId.
 * Callers set the ad size and ad unit id, check isReady, then call startCaching. The AdListener
 * reports loaded, failed and impression results; updateState wraps each in a State, and applyState
 * publishes it to stateStream unless it equals the current one. Opened, clicked and closed events
 * are only logged and leave the state unchanged. The codes here are local: NOT_CACHED is 202,
 * which is the value DISABLED has in the full-screen wrappers.
 */
package app.ads3

import app.log3.AppLog
import analytics.Analytics
import android.content.Context
import com.google.android.gms.ads.AdView
import errors.ErrorMessages
import io.reactivex.rxjava3.core.Observable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

class BannerAd(context: Context, val bannerId: Int) {
    val adView: AdView = AdView(context)

    /**
     * Has no initial value, so the starting NOT_CACHED is not emitted; each emitted State carries
     * bannerId alongside the code.
     */
    private val stateSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<State> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    private var state: State = State(bannerId, STATE_NOT_CACHED)

    /**
     * Kept here as well as on the AdView because isReady checks them.
     */
    private var adUnitId: String? = null
    private var adSize: AdSize? = null

    /**
     * Sent as the analytics tag on each impression; it stays "unknown" unless a caller sets it.
     */
    var sourceName = "unknown"

    val stateCode: Int get() = state.code

    private fun log(message: String) {
        AppLog.debug("Banner. $bannerId: $message")
    }

    private val adListener = object : AdListener() {
        override fun onAdLoaded() {
            updateState(STATE_LOADED)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            log("onAdFailedToLoad: ${ErrorMessages.messageFor(adError.code)}")
            updateState(STATE_LOAD_FAILED)
            Analytics.logBannerLoadFailure(ErrorMessages.messageFor(adError.code))
        }

        override fun onAdOpened() {
            log("AdOpened")
        }

        override fun onAdClicked() {
            log("onAdClicked")
        }

        override fun onAdClosed() {
            log("onAdClosed")
        }

        override fun onAdImpression() {
            log("onAdImpression")
            Analytics.logBannerImpression(sourceName)
            updateState(STATE_IMPRESSION)
        }
    }

    val stateStream: Observable<State> get() = stateSubject

    private fun applyState(newState: State) {
        // The transition is logged before the equality check, so a repeated code still logs a
        // line, followed by the not-changed note.
        log("State update: ${state.label} -> ${newState.label}")
        // Data-class equality compares id and code. id is always bannerId, so in practice this
        // compares codes.
        if (state == newState) {
            log("State update failed. Not changed")
            return
        }

        state = newState
        stateSubject.onNext(newState)
    }

    private fun updateState(newStateCode: Int) {
        val newState = State(id = bannerId, code = newStateCode)
        applyState(newState)
    }

    init {
        adView.adListener = adListener
        adView.tag = bannerId
    }

    /**
     * Needs a non-empty ad unit id, a set size, and a state of IMPRESSION, NOT_CACHED or
     * LOAD_FAILED. For example, a banner with both set is false while LOADING or LOADED and true
     * again after its impression.
     */
    fun isReady(): Boolean {
        return !adUnitId.isNullOrEmpty() &&
                adSize != null &&
                state.code in listOf(STATE_IMPRESSION, STATE_NOT_CACHED, STATE_LOAD_FAILED)
    }

    fun startCaching(adRequest: AdRequest) {
        log("Start caching")
        // LOADING is published before loadAd; startCaching does not check isReady.
        updateState(STATE_LOADING)
        adView.loadAd(adRequest)
    }

    fun setAdSize(size: AdSize) {
        log("Set AdSize $size")
        adSize = size
        adView.setAdSize(size)
    }

    fun setAdUnitId(mAdUnit: String) {
        log("Set AdUnit $mAdUnit")
        adUnitId = mAdUnit
        adView.setAdUnitId(mAdUnit)
    }

    data class State(
            val id: Int,
            val code: Int,
    ) {
        /**
         * Covers all six companion codes; any other value yields UNKNOWN.
         */
        val label: String get() {
            return when (code) {
                STATE_LOADING -> "LOADING"
                STATE_LOAD_FAILED -> "LOAD_FAILED"
                STATE_LOADED -> "LOADED"
                STATE_IMPRESSION -> "IMPRESSION"
                STATE_ERROR -> "ERROR"
                STATE_NOT_CACHED -> "NOT_CACHED"
                else -> "UNKNOWN"
            }
        }
    }

    companion object {
        const val STATE_LOADING = 101
        const val STATE_LOADED = 102
        const val STATE_IMPRESSION = 103
        const val STATE_ERROR = 200
        const val STATE_LOAD_FAILED = 201
        const val STATE_NOT_CACHED = 202
    }
}
