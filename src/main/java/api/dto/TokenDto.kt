package api.dto

import com.google.gson.annotations.SerializedName

/**
 * An Instagram access token and its lifetime in seconds.
 */
data class TokenDto(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Long
)
