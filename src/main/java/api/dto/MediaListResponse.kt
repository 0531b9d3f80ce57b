package api.dto

import com.google.gson.annotations.SerializedName

/**
 * Graph API list of a business account's media ids.
 */
data class MediaListResponse(
    @SerializedName("data") val data: List<BusinessAccountDto>
)
