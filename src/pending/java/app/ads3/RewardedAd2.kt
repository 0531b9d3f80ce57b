package app.ads3

import ads.Logger
import analytics.Analytics
import android.app.Activity
import android.content.Context
import c3.b_2
import c3.c_2
import c3.d_2
import errors.ErrorMessages
import ii.s_2
import p2.f_2
import p2.k_2
import p2.l_2
import p2.q_2

class RewardedAd2(
        private val context: Context,
        private val adUnit: String,
        private val rewardedId: Int,
) {
    private var rewardedAd: c_2? = null
    private var state: Int = STATE_NOT_CACHED
    /**
     * Emits only real changes, so the initial NOT_CACHED state is never pushed to subscribers.
     */
    private val stateSubject: ij.a_2<Int> = ij.a_2.N0()

    private fun log(message: String) {
        Logger.i("Rewarded. $rewardedId: $message")
    }

    private val loadCallback = object : d_2() {
        override fun onAdLoaded(rewarded: c_2) {
            log("[Callback] onLoaded")
            this@RewardedAd2.rewardedAd = rewarded
            setState(STATE_LOADED)
        }

        override fun onAdFailedToLoad(error: l_2) {
            setState(STATE_LOAD_FAILED)
            log("[Callback] onAdFailedToLoad: ${ErrorMessages.messageFor(error.a())}")
            Analytics.logInterstitialLoadFailure(ErrorMessages.messageFor(error.a()))
        }
    }

    private fun onReward(rewardItem: b_2) {
        // The reward details are read but not used
        val amount = rewardItem.amount
        val type = rewardItem.type
        log("[Callback] onReward")
        // REWARDED is not in isReady, so after a reward isReady stays false until a later callback
        // moves the state.
        setState(STATE_REWARDED)
    }

    /**
     * One listener instance is reused for every show.
     */
    private val rewardListener = q_2 { onReward(it) }

    private val contentCallback = object : k_2() {
        override fun a() {
            log("[Callback] onAdClick")
            setState(STATE_CLICKED)
        }

        override fun b() {
            log("[Callback] onClosed")
            // Dropping the ad makes the next show report NOT_CACHED until a new load succeeds.
            rewardedAd = null
            setState(STATE_CLOSED)
        }

        override fun c(adError: p2.a_2) {
            log("[Callback] onFailedToShow")
            rewardedAd = null
            setState(STATE_CANNOT_SHOW)
        }

        override fun d() {
            log("[Callback] onImpression")
            Analytics.logRewardedImpression()
            setState(STATE_IMPRESSION)
        }

        override fun e() {
            log("[Callback] onShowed")
        }
    }

    private fun setState(newState: Int) {
        if (state == newState) return
        log("State update: ${describe(newState)}")
        state = newState
        stateSubject.onNext(newState)
    }

    /**
     * Unlike InterstitialAd2, CANNOT_SHOW is excluded here, so after a failed show isReady stays
     * false.
     */
    val isReady: Boolean
        get() = state in listOf(
                STATE_IMPRESSION,
                STATE_NOT_CACHED,
                STATE_CLOSED,
                STATE_ERROR,
                STATE_LOAD_FAILED,
        )

    val stateStream: s_2<Int> get() = stateSubject

    /**
     * Based on state, not on rewardedAd, so any later state such as IMPRESSION makes it false
     * while the ad is still held.
     */
    val isLoaded: Boolean get() = state == STATE_LOADED

    fun load(adRequest: f_2) {
        log("Request load Ad")
        c_2.load(context, adUnit, adRequest, loadCallback)
        setState(STATE_LOADING)
    }

    fun show(activity: Activity) {
        // A missing ad reports NOT_CACHED rather than CANNOT_SHOW, plus a "not_cached" analytics
        // event.
        rewardedAd
                ?.let { mRewardedAd ->
                    mRewardedAd.setFullScreenContentCallback(contentCallback)

                    // The reward arrives through rewardListener, separately from the state changes
                    // made by the content callback.
                    mRewardedAd.show(activity, rewardListener)
                }
                ?: run {
                    log("Not loaded. Cannot show")
                    setState(STATE_NOT_CACHED)
                    Analytics.logRewardedShowFailed("not_cached")
                }
    }

    companion object RewardedStateNames {
        /**
         * Codes are local to this class; 105 is REWARDED here but CLOSED in InterstitialAd2.
         */
        const val STATE_LOADING = 101
        const val STATE_LOADED = 102
        const val STATE_IMPRESSION = 103
        const val STATE_CLICKED = 104
        const val STATE_REWARDED = 105
        const val STATE_CLOSED = 106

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
                STATE_REWARDED -> "REWARDED"
                else -> "UNKNOWN"
            }
        }
    }
}
