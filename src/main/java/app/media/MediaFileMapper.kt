/*
 * Converts a MediaFile into a Media: mediaType "image" or "video" becomes the matching local type,
 * and anything else, null included, becomes "empty". Videos take both storage paths, while every
 * other type stores dataPath as imagePath.
 */
package app.media

import io.meltelor.media.model.MediaFile
import io.meltelor.model.Media

class MediaFileMapper {
    fun toMedia(dto: MediaFile): Media {
        val media = Media()
        media.type = if (dto.mediaType == "image") {
            "local_image"
        } else if (dto.mediaType == "video") {
            "local_video"
        } else {
            "empty"
        }
        if ("local_video" == media.type) {
            media.videoUrl = dto.internalStoragePath
            media.videoPath = dto.dataPath
        } else {
            media.imagePath = dto.dataPath
        }
        return media
    }
}
