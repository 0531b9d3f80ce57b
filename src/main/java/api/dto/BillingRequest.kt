package api.dto

import com.google.gson.annotations.SerializedName

/**
 * The user's purchases as sent to the backend billing endpoint.
 */
data class BillingRequest(
    @SerializedName("purchases") val purchases: List<UserPurchaseDto>
)
