/*
 * Social-account credentials that Gson writes under short keys; accessToken goes under "t", and
 * expiresIn is a Long.
 */
package api.dto

import com.google.gson.annotations.SerializedName

data class UserSocialAccountDto(
   @SerializedName("t") private val accessToken: String,
   @SerializedName("u") private val username: String,
   @SerializedName("uid") private val userId: String,
   @SerializedName("auth") private val authType: String,
   @SerializedName("type") private val accountType: String,
   @SerializedName("ex") private val expiresIn: Long
)
