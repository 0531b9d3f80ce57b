/*
 * Converts loaded template info into a video template, copying fields one to one except the
 * segments. The segments are parsed from the raw segment data by VideoTemplate.parseSegments.
 */
package app.mapper

import app.model.VideoTemplate
import app.model.VideoTemplateInfo

class TemplateDetailMapper {

    fun map(dto: VideoTemplateInfo): VideoTemplate {
        // The counts and hashtags in the info are not carried into the video template.
        val segments = VideoTemplate.parseSegments(dto.segments)
        return VideoTemplate(
            id = dto.id,
            name = dto.name,
            bundleId = dto.bundleId,
            bundleName = dto.bundleName,
            segments = segments,
            audioExternalUrl = dto.audioExternalUrl,
            audioTitle = dto.audioTitle,
            videoExternalUrl = dto.videoExternalUrl,
            originalUrl = dto.originalUrl,
            previewUrl = dto.previewUrl,
            thumbnailUrl = dto.thumbnailUrl,
            sequence = dto.sequence,
            modified = dto.modified,
            created = dto.created,
            type = dto.type,
            premium = dto.premium
        )
    }

}
