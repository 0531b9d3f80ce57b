/*
 * Purchase record that Gson writes with short keys; autoRenewing is sent as an Int, not a Boolean.
 */
package api.dto

import com.google.gson.annotations.SerializedName

data class UserPurchaseDto(
   @SerializedName("tid") private val orderId: String,
   @SerializedName("src") private val origin: String,
   @SerializedName("renew") private val autoRenewing: Int
)
