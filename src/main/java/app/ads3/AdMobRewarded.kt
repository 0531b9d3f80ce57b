/*
 * Wraps one AdMob rewarded ad unit with a load, show and state-publishing flow. It adds a REWARDED
 * state, raised when the user earns the reward. load() sends the request, the load callback keeps
 * the ad, and show() attaches the content callback and passes rewardListener so that onReward
 * runs. All state changes go through setState, which skips repeats and emits to stateStream. The
 * state field is private, so callers see it only through the stream, isReady and isLoaded, and a
 * dismiss or failed show clears the ad until the next load().
 */
package app.ads3

import app.log3.AppLog
import analytics.Analytics
import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import errors.ErrorMessages
import io.reactivex.rxjava3.core.Observable
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class AdMobRewarded(
        private val context: Context,
        private val adUnit: String,
        private val rewardedId: Int,
) {
    /**
     * Non-null only between a successful load and a dismiss or failed show. show() checks this
     * reference, not the state code.
     */
    private var rewardedAd: RewardedAd? = null
    private var state: Int = STATE_NOT_CACHED
    /**
     * Has no initial value, so the starting NOT_CACHED is not emitted. A show() with no ad while
     * still NOT_CACHED also emits nothing, because setState drops the repeat.
     */
    private val stateSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<Int> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    private fun log(message: String) {
        AppLog.info("Rewarded. $rewardedId: $message")
    }

    private val loadCallback = object : RewardedAdLoadCallback() {
        override fun onAdLoaded(rewarded: RewardedAd) {
            log("[Callback] onLoaded")
            this@AdMobRewarded.rewardedAd = rewarded
            setState(STATE_LOADED)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            setState(STATE_LOAD_FAILED)
            log("[Callback] onAdFailedToLoad: ${ErrorMessages.messageFor(error.code)}")
            Analytics.logInterstitialLoadFailure(ErrorMessages.messageFor(error.code))
        }
    }

    private fun onReward(rewardItem: RewardItem) {
        // The reward details are read but not used
        val amount = rewardItem.amount
        val type = rewardItem.type
        log("[Callback] onReward")
        // REWARDED (105) is a separate code from CLOSED (106), so subscribers can tell an earned
        // reward from a plain dismiss.
        setState(STATE_REWARDED)
    }

    /**
     * Created once and reused for every show(), so each display reports an earned reward through
     * onReward.
     */
    private val rewardListener = OnUserEarnedRewardListener { onReward(it) }

    private val contentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            log("[Callback] onAdClick")
            setState(STATE_CLICKED)
        }

        override fun onAdDismissedFullScreenContent() {
            log("[Callback] onClosed")
            // Clearing the ad means show() falls into its not-loaded branch until load() stores a
            // new one.
            rewardedAd = null
            setState(STATE_CLOSED)
        }

        override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
            log("[Callback] onFailedToShow")
            rewardedAd = null
            // CANNOT_SHOW is not among the isReady states, so isReady stays false until another
            // code replaces it.
            setState(STATE_CANNOT_SHOW)
        }

        override fun onAdImpression() {
            log("[Callback] onImpression")
            Analytics.logRewardedImpression()
            setState(STATE_IMPRESSION)
        }

        override fun onAdShowedFullScreenContent() {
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
     * Unlike AdMobInterstitial, CANNOT_SHOW is excluded here, so after a failed show isReady stays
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

    val stateStream: Observable<Int> get() = stateSubject

    /**
     * Based on the state code, not the ad reference: after LOADED, any callback such as IMPRESSION
     * or CLICKED turns it false, even though the ad is still held until dismissed.
     */
    val isLoaded: Boolean get() = state == STATE_LOADED

    fun load(adRequest: AdRequest) {
        log("Request load Ad")
        RewardedAd.load(context, adUnit, adRequest, loadCallback)
        setState(STATE_LOADING)
    }

    fun show(activity: Activity) {
        rewardedAd
                ?.let { mRewardedAd ->
                    mRewardedAd.setFullScreenContentCallback(contentCallback)

                    // Passing rewardListener here routes the earned reward to onReward and the
                    // REWARDED state.
                    mRewardedAd.show(activity, rewardListener)
                }
                ?: run {
                    log("Not loaded. Cannot show")
                    // A show without an ad publishes NOT_CACHED rather than CANNOT_SHOW, and
                    // NOT_CACHED keeps isReady true.
                    setState(STATE_NOT_CACHED)
                    Analytics.logRewardedShowFailed("not_cached")
                }
    }

    companion object RewardedStateNames {
        /**
         * Codes are local to this class; 105 is REWARDED here but CLOSED in AdMobInterstitial.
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

        /**
         * Gives the log label for a code; unlisted codes give UNKNOWN.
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
                STATE_REWARDED -> "REWARDED"
                else -> "UNKNOWN"
            }
        }
    }
}
