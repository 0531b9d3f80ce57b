/*
 * Picks one ad network when constructed and puts banner, interstitial and rewarded loaders behind
 * a single facade. If the network country code is "ru", it starts the Yandex SDK and creates the
 * controllers only after the first resumed activity that is not a splash, ad or billing screen.
 * Otherwise it starts the Google Mobile Ads SDK, creates the controllers at once from the
 * application, and keeps their network extras in step with consent status. Each loader starts as a
 * no-op default and is replaced only when its group ID is non-null. Callers toggle loaders, check
 * readiness and show ads through the activity that ActivityTracker currently reports.
 */
package ads

import analytics.Analytics
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import banners.BannerAttachable
import com.yandex.mobile.ads.common.MobileAds
import app.ads2.AdConfig
import consent.ConsentManager
import ui.permissions.NoOpInterstitialLoader
import ui.permissions.NoOpAdLoader
import ui.permissions.InterstitialLoader
import ui.permissions.AdLoader
import ui.permissions.NoOpRewardedLoader
import ui.permissions.RewardedLoader
import extensions.blockingGetWithTimeout
import activities.isNotAdOrBillingActivity
import ads2.InterstitialAdController
import google.LegacyBannerAdController
import java.util.Locale
import app.lifecycle.ActivityTracker
import events.EventBus
import app.ads.AdsPreferences
import app.utils.PairLazy
import app.ads5.BannerAdController
import app.ads5.InterstitialController
import app.ads5.RewardedAdController
import app.log3.AppLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class AdsManager private constructor(private val application: Application, adsConfig: AdsSettings) {

    private val telephonyManager: TelephonyManager
    /**
     * All three loaders on the Google path share this one Bundle; only its "npa" entry is ever
     * written, and the same instance is passed again after each change.
     */
    private val bundle: Bundle = Bundle()
    /**
     * Passed to every controller this class creates, on either path.
     */
    private val settings: AdsPreferences
    /**
     * Supplies the current activity that showInterstitialAd and loadNativeAd need; both stop early
     * without one.
     */
    private val activityTracker: ActivityTracker

    /**
     * Until a controller is assigned, these defaults answer every call. They stay in place when
     * the matching ID in adsConfig is null.
     */
    private var bannerLoader: AdLoader
    private var interstitialLoader: InterstitialLoader
    /**
     * Typed RewardedLoader and filled by the rewarded controllers, yet it backs every "native"
     * member of this class.
     */
    private var nativeLoader: RewardedLoader
    /**
     * Built on both paths with the AdMob app ID, but only the Google path reads it.
     */
    private val consent: ConsentManager

    init {

        // Read only by isRussianRegion.
        telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        settings = AdsPreferences(application)
        activityTracker = ActivityTracker.getInstance()

        bannerLoader = NoOpAdLoader()
        interstitialLoader = NoOpInterstitialLoader()
        nativeLoader = NoOpRewardedLoader()
        consent = ConsentManager.getInstance(application, adsConfig.admobAppId)

        // The choice is made once per instance; the other network's SDK is never initialized, and
        // its IDs in adsConfig are ignored.
        if (isRussianRegion()) {

            Analytics.onYandexInit()

            MobileAds.initialize(application) {
                AppLog.logger.debug("Core. Ya SDK initialized")
            }

            // Yandex controllers need an activity: wait for the first matching activity resume
            ActivityTracker.getInstance().observeActivity()
                .filter { it.activity.isNotAdOrBillingActivity() }
                .filter { !it.activity.javaClass.simpleName.contains("splash", ignoreCase = true) }
                .filter { it.type == EventBus.RESUMED }
                .take(1)
                .singleOrError()
                .map { it.activity }
                .doOnSuccess { activity ->
                    AppLog.logger.debug("Core. Ya controllers initialize with ${activity.javaClass.simpleName}")

                    val swapEnabled = AdConfig.adBannerYaSwapEnabled.blockingGetWithTimeout(false)
                    val bannerSwapEnabled = AdConfig.adBannerYaSwapEnabled.blockingGetWithTimeout(false)

                    AppLog.logger.debug("Banner.Ya. swapEnabled = $swapEnabled")
                    // On the Yandex path the controllers are created only once an activity
                    // resumed event passes the filters above. Until then the defaults stay in
                    // place.
                    adsConfig.yandexBannerGroupId?.let { bannerLoader = BannerAdController(activity, it, settings, swapEnabled, bannerSwapEnabled) }
                    // Enable or disable calls made on the defaults before this callback runs are
                    // not copied onto the new controllers, which replace the defaults outright.
                    adsConfig.yandexInterstitialGroupId?.let { interstitialLoader = InterstitialController(activity, it, settings) }
                    adsConfig.yandexBigNativeGroupId?.let { nativeLoader = RewardedAdController(activity, it, settings) }
                }.subscribe()

        } else {

            // Once initialization finishes, logs each adapter's description and latency; the
            // loaders below are created without waiting for this callback.
            com.google.android.gms.ads.MobileAds.initialize(application) {
                val statusMap = it.adapterStatusMap
                for (adapterClass in statusMap.keys) {
                    val status = statusMap[adapterClass]
                    val description = status!!.description

                    AppLog.logger.debug("Core. Initialization Adapter name: $adapterClass, Description: $description, Latency: ${status.latency}")
                }
            }

            // Mutes app audio for ads served by the Google SDK; the Yandex path sets no such flag.
            com.google.android.gms.ads.MobileAds.setAppMuted(true)

            // Loaders must be assigned before the consent block below, or the defaults would
            // receive setNetworkExtras instead.
            adsConfig.bannerGroupId?.let { bannerLoader = LegacyBannerAdController(application, it, settings) }
            adsConfig.interstitialGroupId?.let { interstitialLoader = InterstitialAdController(application, it, settings) }
            adsConfig.rewardedGroupId?.let { nativeLoader = ads2.RewardedAdController(application, it, settings) }


            // When consent already allows ads, "npa" is set to "0" once and later status changes
            // are not observed.
            if (consent.isAdsAllowed()) {
                bundle.putString("npa", "0")
                Analytics.onConsentGranted()
                bannerLoader.setNetworkExtras(bundle)
                interstitialLoader.setNetworkExtras(bundle)
                nativeLoader.setNetworkExtras(bundle)
            } else {
                // distinctUntilChanged drops repeated equal statuses; each distinct emission
                // rewrites "npa" from isAdsAllowed() ("0" if allowed, "1" otherwise) and pushes
                // the bundle to all three loaders.
                consent.getStatusSubject().distinctUntilChanged()
                    .doOnNext {
                        bundle.putString("npa", if (consent.isAdsAllowed()) "0" else "1")
                        bannerLoader.setNetworkExtras(bundle)
                        interstitialLoader.setNetworkExtras(bundle)
                        nativeLoader.setNetworkExtras(bundle)
                    }
                    .doOnError { AppLog.logger.errorWithThrowable("Error on consent observable", it) }
                    .subscribe()
            }
        }
    }

    /**
     * Each read builds a new Completable over getDismissals() that drops its items and completes
     * when that stream completes.
     */
    val interstitialCompletable: Completable
        get() = interstitialLoader.getDismissals().ignoreElements()

    val nativeCompletable: Completable
        get() = nativeLoader.getDismissals().ignoreElements()

    fun setBannerEnabled(enabled: Boolean) {
        // Returns early when isEnabled() already equals the requested value, so repeated calls don't
        // act twice.
        if (bannerLoader.isEnabled() == enabled) return
        if (enabled) bannerLoader.enable() else bannerLoader.disable()
    }

    fun setInterstitialEnabled(enabled: Boolean) {
        if (interstitialLoader.isEnabled() == enabled) return
        if (enabled) interstitialLoader.enable() else interstitialLoader.disable()
    }

    fun setNativeEnabled(enabled: Boolean) {
        if (nativeLoader.isEnabled() == enabled) return
        if (enabled) nativeLoader.enable() else nativeLoader.disable()
    }

/**
 * Null unless the current banner loader implements BannerAttachable.
 */
val swapBanner: BannerAttachable? get() = bannerLoader as? BannerAttachable?

    val isBannerEnabled: Boolean get() = bannerLoader.isEnabled()

    val isInterstitialEnabled: Boolean get() = interstitialLoader.isEnabled()

    /**
     * Readiness comes from isLoaded(), while isBannerEnabled uses isEnabled().
     */
    val isInterstitialReady: Boolean get() = interstitialLoader.isLoaded()

    val isNativeReady: Boolean get() = nativeLoader.isLoaded()

    private fun isRussianRegion(): Boolean {
        val simCode = telephonyManager.simCountryIso.lowercase(Locale.US)
        val networkCode = telephonyManager.networkCountryIso.lowercase(Locale.US)
        val systemCode = application.resources.configuration.locales[0].country.lowercase(Locale.US)

        // Only the network country code decides: for example "RU" lowercases to "ru" and selects
        // Yandex, while any other value selects Google.
        return networkCode == "ru"
    }

    /**
     * With no current activity or no loaded interstitial, onClose runs at once on the caller's
     * thread; otherwise it runs on the main thread when the stream returned by show completes.
     */
    fun showInterstitialAd(requestCode: Int = 60, onClose: () -> Unit = {}) {
        val activity = activityTracker.getCurrentActivity()
        if (activity == null) {
            onClose.invoke()
            return
        }

        if (interstitialLoader.isLoaded().not()) {
            onClose.invoke()
            return
        }

        interstitialLoader.show(activity, requestCode)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { onClose.invoke() }
            .subscribe()
    }

    /**
     * Unlike showInterstitialAd, this does not check isLoaded(); given an activity, the call goes
     * straight to nativeLoader.show with request code 0.
     */
    fun loadNativeAd(): Observable<Int> {
        val activity = activityTracker.getCurrentActivity()

        if (activity == null) {
            // No request is made without a current activity; 203 is returned through Observable.just
            // instead.
            return Observable.just(203)
        }

        return nativeLoader.show(activity, 0)
    }

    /**
     * The constructor is private, so instances come only from this companion, a PairLazy given a
     * factory lambda that takes the Application and AdsSettings.
     */
    companion object : PairLazy<AdsManager, Application, AdsSettings>({ application, adsConfig -> AdsManager(application, adsConfig) })

}
