package ads

/**
 * Ad network ids the app is configured with; a null id leaves that ad kind off.
 */
data class AdsSettings(
    val admobAppId: String,
    val bannerGroupId: String? = null,
    val interstitialGroupId: String? = null,
    val rewardedGroupId: String? = null,
    val bigNativeGroupId: String? = null,
    val yandexBannerGroupId: String? = null,
    val yandexInterstitialGroupId: String? = null,
    val yandexBigNativeGroupId: String? = null
)
