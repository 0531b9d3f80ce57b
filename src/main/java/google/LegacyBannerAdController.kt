/*
 * Owns one AdMob banner view. It caches an ad while enabled, counts impressions into
 * AdsPreferences through the banner's state stream, and moves the single ad view into whichever
 * BannerView attaches. disable stops the counting and blocks attaching; enable subscribes again
 * and caches with the latest request.
 */
package google

import android.app.Application
import android.os.Bundle
import app.ads.AdsPreferences
import app.ads3.BannerAd
import banners.BannerAttachable
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import io.meltelor.ads.view.BannerView
import io.reactivex.rxjava3.disposables.Disposable
import ui.permissions.AdLoader

/**
 * AdMob banner: one BannerAd, cached while enabled and handed to the banner slot that attaches.
 */
class LegacyBannerAdController(
    application: Application,
    adUnit: String,
    private val preferences: AdsPreferences
) : AdLoader, BannerAttachable {

    private val banner = BannerAd(application, 1)
    /**
     * Starts without network extras. setNetworkExtras replaces it, and the new request is used
     * from the next cacheAd, which runs only on enable.
     */
    private var adRequest: AdRequest = AdRequest.Builder().build()
    private var enabled = true
    private var stateDisposable: Disposable? = null

    init {
        banner.setAdSize(AdSize.BANNER)
        banner.setAdUnitId(adUnit)
        monitorState()
        cacheAd()
    }

    private fun monitorState() {
        // Skips a second subscription while one is live. After disable has disposed it, enable
        // subscribes again.
        if (stateDisposable?.isDisposed == false) return
        stateDisposable = banner.stateStream
            .doOnNext { if (it.code == BannerAd.STATE_IMPRESSION) preferences.incrementBannerImpressionCount() }
            .subscribe()
    }

    private fun cacheAd() {
        if (enabled && banner.isReady()) banner.startCaching(adRequest)
    }

    override fun disable() {
        if (!enabled) return
        enabled = false
        stateDisposable?.dispose()
    }

    override fun enable() {
        if (enabled) return
        enabled = true
        monitorState()
        cacheAd()
    }

    override fun setNetworkExtras(bundle: Bundle) {
        adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build()
    }

    override fun isEnabled(): Boolean = enabled

    override fun attachBanner(banner: BannerView) {
        if (!enabled) return
        // The ad view can have only one parent, so it is taken out of a previous BannerView before
        // it is added here.
        val view = this.banner.adView
        (view.parent as? BannerView)?.removeView(view)
        banner.addAdView(view)
    }

    override fun detachBanner(banner: BannerView) {
        banner.removeView(this.banner.adView)
    }
}
