package api.dto

import com.google.gson.annotations.SerializedName

/**
 * A page of Instagram media items.
 */
data class PostsDto(
    @SerializedName("data") val items: List<PostDto>
)
