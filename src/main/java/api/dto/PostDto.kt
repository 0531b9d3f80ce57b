package api.dto

import com.google.gson.annotations.SerializedName

/**
 * One Instagram media item of the Graph API.
 */
data class PostDto(
    @SerializedName("id") val id: String,
    @SerializedName("caption") val caption: String? = null,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("thumbnail_url") val videoUrl: String? = null,
    @SerializedName("is_shared_to_feed") val sharedToFeed: Boolean? = null,
    @SerializedName("timestamp") val timestamp: String
)
