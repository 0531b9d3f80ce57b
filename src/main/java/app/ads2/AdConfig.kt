/*
 * Exposes four advertising settings read from remote config on every property access: the delays
 * and refresh rate are converted to Int, and the banner swap flag is true only for 1.
 */
package app.ads2

import app.remote.RemoteConfig

/**
 * Reads current advertising configuration from Remote Config.
 */
internal object AdConfig {

    private val remoteConfig = RemoteConfig.getInstance()

    val adInterInitialDelayMin get() = remoteConfig.getLong("ad_inter_initial_delay_min").map(Long::toInt)

    val adInterShowDelay get() = remoteConfig.getLong("ad_inter_show_delay").map(Long::toInt)

    val adBannerYaSwapEnabled get() = remoteConfig.getLong("ad_banner_ya_swap_enabled").map(Long::toBooleanFlag)

    val adBannerRefreshRate get() = remoteConfig.getLong("ad_banner_refresh_rate").map(Long::toRefreshRate)

}

/**
 * Any stored value other than 1, such as 0, 2 or -1, reads as false.
 */
private fun Long.toBooleanFlag() = this == 1L

@Suppress("NOTHING_TO_INLINE")
private inline fun Long.toRefreshRate(): Int {
    return toInt()
}
