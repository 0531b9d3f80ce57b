/*
 * Room entity holding one video template row with its id, type, name, bundle, segment data as a
 * string plus its count, media URLs, audio title, view and use counters, sequence, timestamps,
 * premium flag and hashtags. The companion's create builds a row of type "reels" with an empty
 * name and zeroed counters, sequence and timestamps.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VideoTemplateInfo(
    @PrimaryKey val id: String,
    val type: String,
    val name: String,
    val bundleId: String,
    val bundleName: String,
    val segments: String,
    val segmentsCount: Int,
    val originalUrl: String,
    val previewUrl: String,
    val thumbnailUrl: String,
    val audioTitle: String,
    val audioExternalUrl: String,
    val videoExternalUrl: String,
    val viewCount: Long,
    val useCount: Long,
    val sequence: Int,
    val modified: Long,
    val created: Long,
    val premium: Boolean,
    val hashtags: String
) {
    override fun toString(): String {
        return "VideoTemplateInfo(" +
                "id=$id, " +
                "type=$type, " +
                "name=$name, " +
                "bundleId=$bundleId, " +
                "bundleName=$bundleName, " +
                "segments=$segments, " +
                "segmentsCount=$segmentsCount, " +
                "originalUrl=$originalUrl, " +
                "previewUrl=$previewUrl, " +
                "thumbnailUrl=$thumbnailUrl, " +
                "audioTitle=$audioTitle, " +
                "audioExternalUrl=$audioExternalUrl, " +
                "videoExternalUrl=$videoExternalUrl, " +
                "viewCount=$viewCount, " +
                "useCount=$useCount, " +
                "sequence=$sequence, " +
                "modified=$modified, " +
                "created=$created, " +
                "premium=$premium, " +
                "hashtags=$hashtags)"
    }

    companion object {
        /**
         * Bundle defaults to "basic"/"Basic" and media fields default to empty strings, so only
         * id, segment string and count are required.
         */
        fun create(
            id: String,
            segmentString: String,
            segmentsCount: Int,
            bundleId: String = "basic",
            bundleName: String = "Basic",
            originalUrl: String = "",
            previewUrl: String = "",
            thumbnailUrl: String = "",
            audioTitle: String = "",
            audioExternalUrl: String = "",
            videoExternalUrl: String = "",
            premium: Boolean = false,
            hashtags: String = ""
        ): VideoTemplateInfo {
            // Arguments are positional, so their order must track the constructor: "reels" fills
            // type and "" fills name. The five zeros fill viewCount, useCount, sequence, modified
            // and created, in that order.
            return VideoTemplateInfo(
                id,
                "reels",
                "",
                bundleId,
                bundleName,
                segmentString,
                segmentsCount,
                originalUrl,
                previewUrl,
                thumbnailUrl,
                audioTitle,
                audioExternalUrl,
                videoExternalUrl,
                0,
                0,
                0,
                0,
                0,
                premium,
                hashtags
            )
            }
    }
}
