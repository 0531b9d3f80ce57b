/*
 * Stand-in for Yandex Mobile Ads banners (see ../common/Common.kt): a load never fills.
 */
package com.yandex.mobile.ads.banner

import android.content.Context
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.NoFill

class BannerAdSize private constructor(val width: Int, val height: Int) {
    override fun toString(): String = "sticky ${width}dp"

    companion object {
        @JvmStatic
        fun stickySize(context: Context, width: Int): BannerAdSize = BannerAdSize(width, 50)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(adRequestError: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}

class BannerAdView(context: Context) : FrameLayout(context) {
    private var listener: BannerAdEventListener? = null
    private var adUnitId: String? = null
    private var adSize: BannerAdSize? = null

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(adSize: BannerAdSize) {
        this.adSize = adSize
    }

    /**
     * Always fails with no fill on the main thread, ignoring request, unit ID and size; the real
     * SDK requests an ad and may load one.
     */
    fun loadAd(adRequest: AdRequest) {
        NoFill.post { listener?.onAdFailedToLoad(NoFill.error()) }
    }

    fun destroy() {
        listener = null
    }
}
