/*
 * Each method maps one ad or consent happening to a fixed event name, adds at most one string
 * parameter, and sends the event at once through AnalyticsEvent. EventTracker drops any event sent
 * before it is initialised.
 */
package analytics

import app.analytics.AnalyticsEvent

/**
 * Ad and consent events; each is built and sent right away through the app's one event tracker.
 */
object Analytics {
    /**
     * The parameter is added only when a key is given. A null value under a key is still stored,
     * as a null string.
     */
    private fun send(name: String, key: String? = null, value: String? = null) {
        val builder = AnalyticsEvent.builder().name(name)
        if (key != null) builder.param(key, value)
        builder.build().send()
    }

    @JvmStatic fun onYandexInit() = send("ad_yandex_init")
    @JvmStatic fun onConsentGranted() = send("ad_consent_granted")
    @JvmStatic fun consentRevoked() = send("ad_consent_revoked")
    @JvmStatic fun consentFormShown() = send("ad_consent_form_shown")
    @JvmStatic fun logBannerLoadFailure(error: String) = send("ad_banner_load_failed", "error", error)
    @JvmStatic fun logBannerImpression(source: String) = send("ad_banner_impression", "source", source)
    @JvmStatic fun logInterstitialLoadFailure(error: String) = send("ad_inter_load_failed", "error", error)
    @JvmStatic fun logInterstitialImpression() = send("ad_inter_impression")
    @JvmStatic fun logInterstitialShowFailed(reason: String) = send("ad_inter_show_failed", "reason", reason)
    @JvmStatic fun logRewardedImpression() = send("ad_rewarded_impression")
    @JvmStatic fun logRewardedShowFailed(reason: String) = send("ad_rewarded_show_failed", "reason", reason)
    /**
     * Sends the same event name and parameter key as logBannerLoadFailure, so the two cannot be
     * told apart once sent. The same holds for the banner impression pair and the not-cached pairs
     * below.
     */
    @JvmStatic fun sendBannerError(error: String) = send("ad_banner_load_failed", "error", error)
    @JvmStatic fun sendBannerImpression(placement: String) = send("ad_banner_impression", "source", placement)
    @JvmStatic fun sendAdImpression() = send("ad_impression")
    @JvmStatic fun sendLoadError(error: String) = send("ad_load_failed", "error", error)
    @JvmStatic fun sendInterstitialNotCached(reason: String) = send("ad_inter_show_failed", "reason", reason)
    @JvmStatic fun sendRewardedNotCached(reason: String) = send("ad_rewarded_show_failed", "reason", reason)
}
