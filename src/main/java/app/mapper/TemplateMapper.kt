/*
 * Converts a network template DTO into template info. It renames fields, replaces missing text
 * with empty strings and missing counters with zero, and turns the integer premium marker into a
 * boolean.
 */
package app.mapper

import app.model.VideoTemplateInfo
import app.template.dto.VideoTemplateInfoDto

class TemplateMapper {

    fun map(dto: VideoTemplateInfoDto): VideoTemplateInfo {
        return VideoTemplateInfo(
            id = dto.id,
            name = dto.name,
            bundleId = dto.bid,
            bundleName = dto.bundle,
            segments = dto.data,
            segmentsCount = dto.segmentCount,
            originalUrl = dto.original,
            previewUrl = dto.preview,
            thumbnailUrl = dto.thumbnail,
            audioTitle = dto.audioTitle ?: "",
            audioExternalUrl = dto.audioExternalUrl ?: "",
            videoExternalUrl = dto.videoExternalUrl ?: "",
            viewCount = dto.viewCount ?: 0,
            useCount = dto.useCount ?: 0,
            sequence = dto.seqPos,
            modified = dto.modified,
            created = dto.created,
            type = dto.type,
            premium = dto.premium == 1,
            hashtags = dto.hashtags ?: ""
        )
    }

}
