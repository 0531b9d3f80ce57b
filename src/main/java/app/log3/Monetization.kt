/*
 * Decides which ad formats may show, based on the subscription plan, the ad-free purchase flag and
 * the consent status. The init block combines three streams from billing, consent and preferences.
 * Each combined emission passes through onStateChanged, which turns banner, interstitial and
 * native ads on or off together through applyConsent. requestConsent is called with an activity:
 * it makes the same decision at once and, while consent does not yet allow ads, watches the
 * consent status and form availability to start the consent form. Only the most recent
 * requestConsent watcher is kept, in consentDisposable.
 */
package app.log3

import android.app.Activity
import android.app.Application
import ads.AdsManager
import ads.AdsSettings
import app.billing.BillingManager
import app.billing.PreferencesStore
import consent.ConsentManager
import app.log3.AppLog
import app.prefs.AppPreferences
import app.ui2.getAppState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.CompletableSubject
import app.utils.SingleLazy
import java.lang.ref.WeakReference

class Monetization private constructor(application: Application) {
    companion object Factory : SingleLazy<Monetization, Application>(::Monetization) {
        override fun getInstance(): Monetization = super.getInstance()

        override fun getInstance(arg: Application): Monetization = super.getInstance(arg)
    }

    private val billingPreferences = AppPreferences(application)
    /**
     * The same object as billingPreferences, seen through PreferencesStore; the cast throws
     * ClassCastException if AppPreferences does not implement that interface.
     */
    private val billing = billingPreferences as PreferencesStore
    private val remoteConfig = BillingManager.getInstance()
    /**
     * A CompletableSubject completes only once, so calls to onComplete after the first have no
     * effect; it is exposed below as a plain Completable so callers can only observe it.
     */
    private val completeSubject = CompletableSubject.create()
    private val adsManager = AdsManager.getInstance(
        application, AdsSettings(
            admobAppId = "ADMOB_APP_ID",
            bannerGroupId = "ADMOB_BANNER_UNIT_ID",
            interstitialGroupId = "ADMOB_INTERSTITIAL_UNIT_ID",
            rewardedGroupId = "ADMOB_REWARDED_UNIT_ID",
            bigNativeGroupId = "ADMOB_BIG_NATIVE_UNIT_ID",
            yandexBannerGroupId = "YANDEX_BANNER_UNIT_ID",
            yandexInterstitialGroupId = "YANDEX_INTERSTITIAL_UNIT_ID",
            yandexBigNativeGroupId = "YANDEX_BIG_NATIVE_UNIT_ID"
        )
    )
    private val consentHelper = ConsentManager.getInstance()
    private var consentDisposable: Disposable? = null

    val completionSubject: Completable get() = completeSubject

    init {
        // combineLatest waits until all three sources have emitted once, then re-runs the decision
        // whenever any of them changes; an error ends the chain after it is logged.
        Observable.combineLatest(
            remoteConfig.observePlanType(),
            consentHelper.getStatusSubject(),
            billing.observeAdsFree()
        ) { plan, consent, ads -> onStateChanged(plan, consent, ads) }
            .doOnError { onInitError(it) }
            .doOnDispose { onInitDispose() }
            .subscribe()
    }

    /**
     * Branch order decides the result: the ad-free flag wins first, then any plan other than
     * "free_subscription". For example, plan "free_subscription" with adsFree false enables ads in
     * both remaining branches, and only the log text differs. The returned true is just the
     * combiner's output.
     */
    private fun onStateChanged(plan: String, consent: Int, adsFree: Boolean): Boolean {
        AppLog.logger
            .info("Monetization. Plan - $plan, consent - $consent, ads-free - $adsFree")
        // This runs before the plan checks, so completionSubject completes once consent allows
        // ads, even when ads are then disabled for a paid or ad-free user.
        if (consentHelper.isAdsAllowed()) {
            completeSubject.onComplete()
        }

        when {
            adsFree -> {
                AppLog.logger.info("Monetization. Ads free purchased")
                applyConsent(false)
            }

            plan != "free_subscription" -> {
                AppLog.logger.info("Monetization. Ads free Plan $plan")
                applyConsent(false)
            }

            consentHelper.isAdsAllowed() -> {
                AppLog.logger.info("Monetization. Consent obtained or not required ")
                applyConsent(true)
            }

            else -> {
                AppLog.logger.info("Monetization. Consent unknown ")
                applyConsent(true)
            }

        }
        return true
    }

    private fun onInitError(t: Throwable) {
        AppLog.logger.error("Monetization. Error on Monetization initialization")
    }

    private fun onInitDispose() {
        AppLog.logger.error("Monetization. initialization dispose")
    }

    /**
     * Reached only from the requestConsent subscription; statuses other than 0 to 3 do nothing.
     * When the status is 0 or 2 and no form is available yet, a later emission of true re-enters
     * this method and acquires consent.
     */
    private fun onConsentState(activity: Activity, status: Int, formAvailable: Boolean) {
        // Statuses 1 and 3 enable ads, statuses 0 and 2 show the consent form once it is ready
        when (status) {
            1, 3 -> applyConsent(
                true
            )

            0, 2 -> {

                if (formAvailable) {
                    consentHelper.acquireConsent(activity)
                }
            }
        }
    }

    /**
     * All three formats always share one flag; rewarded ads are not changed here.
     */
    private fun applyConsent(enabled: Boolean) {
        adsManager.setBannerEnabled(enabled)
        adsManager.setInterstitialEnabled(enabled)
        adsManager.setNativeEnabled(enabled)
    }

    /**
     * Checks run in a fixed order: stored purchases, then the activity's paid state, then consent.
     * Ads are enabled before consent is checked, so they stay enabled while consent is pending.
     */
    fun requestConsent(activity: Activity) {
        if (billing.hasPurchases()) {
            AppLog.logger.info("Monetization. Ads free purchased")
            applyConsent(false)
            return
        }

        if (activity.getAppState().isPaid()) {
            AppLog.logger.info("Monetization. Plan is not free")
            applyConsent(false)
            return
        }

        applyConsent(true)
        if (consentHelper.isAdsAllowed()) {
            AppLog.logger.info("Monetization. Consent obtained or not required ")
            return
        }
        // distinctUntilChanged keeps a repeated identical status or form value from triggering
        // acquireConsent again.
        val statusSubscribe = consentHelper.getStatusSubject().distinctUntilChanged()
        val formSubscribe = consentHelper.getFormAvailable().distinctUntilChanged()
        // The weak reference keeps the subscription from holding the activity; once the activity
        // is collected, emissions are ignored.
        val activityRef = WeakReference(activity)
        // Drops the watcher from an earlier call, so only the latest activity receives the consent
        // form.
        consentDisposable?.dispose()
        consentDisposable = Observable.combineLatest(
            statusSubscribe,
            formSubscribe,
        ) { status, formAvailable ->
            activityRef.get()?.let { onConsentState(it, status, formAvailable) }
            Unit
        }.subscribe()
    }
}
