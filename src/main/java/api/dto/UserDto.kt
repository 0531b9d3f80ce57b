/*
 * Holds a user record that Gson fills from JSON keys matching the property names; username, email
 * and subscription are nullable, the rest are not.
 */
package api.dto

import com.google.gson.annotations.SerializedName

data class UserDto(
   @SerializedName("uid") private var uid: String,
   @SerializedName("username") private var username: String?,
   @SerializedName("email") private var email: String?,
   @SerializedName("emailVerified") private var emailVerified: Boolean,
   @SerializedName("premium") private var premium: Boolean,
   @SerializedName("subscription") private var subscription: SubscriptionDto?
)
