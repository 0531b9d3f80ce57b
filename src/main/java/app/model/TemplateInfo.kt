/*
 * Room entity for a template listing, keyed by its string id. Its type string drives two flags.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TemplateInfo(
    @PrimaryKey val id: String,
    val name: String,
    val bundleId: String,
    val bundleName: String,
    val previewUrl: String,
    val templateUrl: String,
    val type: String,
    val minAppVersion: String,
    val sequence: Int,
    val created: Long,
    val modified: Long,
    val viewCount: Long,
    val useCount: Long,
    val premium: Boolean,
    val published: Boolean,
    val hashtags: String) {

    /**
     * True for the types "ig_post" and "ig_post_portrait". isIgStories matches only "ig_stories",
     * so no type sets both flags.
     */
    val isIgPost: Boolean
        get() = type == "ig_post" || type == "ig_post_portrait"

    val isIgStories: Boolean
        get() = type == "ig_stories"
}
