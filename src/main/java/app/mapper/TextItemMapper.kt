/*
 * Converts a template DTO into template info. A missing minimum app version or missing hashtags
 * become empty strings, and missing view and use counts become zero.
 */
package app.mapper

import app.model.TemplateInfo
import app.template.dto.TemplateInfoDto

class TextItemMapper {

    fun map(dto: TemplateInfoDto): TemplateInfo {
        // premium and published are true only when the DTO holds exactly 1; any other number gives
        // false.
        return TemplateInfo(
            id = dto.id,
            name = dto.name,
            bundleId = dto.bid,
            bundleName = dto.bundle,
            previewUrl = dto.previewUrl,
            templateUrl = dto.templateUrl,
            type = dto.type,
            minAppVersion = dto.minAppVersion ?: "",
            sequence = dto.seqPos,
            created = dto.created,
            modified = dto.modified,
            viewCount = dto.viewCount ?: 0,
            useCount = dto.useCount ?: 0,
            premium = dto.premium == 1,
            published = dto.published == 1,
            hashtags = dto.hashtags ?: ""
        )
    }

}
