/*
 * Subscription plan name and expiry, defaulting to null and 0.
 */
package api.dto

import com.google.gson.annotations.SerializedName

data class SubscriptionDto(
    @SerializedName("plan") val plan: String? = null,
    @SerializedName("expiresAt") val expiresAt: Long = 0
)
