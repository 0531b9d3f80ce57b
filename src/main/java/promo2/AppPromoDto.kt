/*
 * Gson shape of a promotion as received, mapping JSON keys such as swap_delay and res onto fields
 * that AppPromoMapper copies into AppPromo.
 */
package promo2

import com.google.gson.annotations.SerializedName

data class AppPromoDto(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("start") val start: Int,
    @SerializedName("interval") val interval: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("swap_delay") val swapDelay: Int,
    @SerializedName("res") val resources: List<AppPromoResourceDto>,
)
