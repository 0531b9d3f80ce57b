package api.dto

import com.google.gson.annotations.SerializedName

/**
 * Instagram profile as the Graph API "me" call returns it.
 */
data class InstaUserDto(
    @SerializedName("id") val id: String,
    @SerializedName("username") val username: String,
    @SerializedName("account_type") val accountType: String?
)
