package promo2

import com.google.gson.annotations.SerializedName

/**
 * One "res" entry of the promo JSON: the before and after images of a slide.
 */
data class AppPromoResourceDto(
    @SerializedName("before") val before: String,
    @SerializedName("after") val after: String,
)
