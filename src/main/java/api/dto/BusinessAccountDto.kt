/*
 * Wraps just an id; MediaListResponse uses it for each listed media item.
 */
package api.dto

import com.google.gson.annotations.SerializedName

data class BusinessAccountDto(
    @SerializedName("id") val id: String
)
