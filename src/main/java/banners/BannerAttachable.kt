package banners

import io.meltelor.ads.view.BannerView

/**
 * A banner source that banner slots attach to while they are on screen.
 */
interface BannerAttachable {
    fun attachBanner(banner: BannerView)
    fun detachBanner(banner: BannerView)
}
