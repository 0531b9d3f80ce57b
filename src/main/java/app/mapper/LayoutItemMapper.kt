/*
 * Converts a layout item DTO and all its descendants into layout items, flattening the JSON params
 * into a string map and wrapping any gradient in a background.
 */
package app.mapper

import app.model.Background
import app.model.TemplateLayoutItem
import app.template.dto.LayoutItemDto

class LayoutItemMapper {

    private val gradientMapper = GradientMapper()

    fun map(dto: LayoutItemDto): TemplateLayoutItem {
        val params = mutableMapOf<String, String?>()
        dto.params.keySet().forEach { key ->
            val value = dto.params.get(key)?.takeUnless { it.isJsonNull }?.asString
            params[key] = value
        }
        return TemplateLayoutItem(
            id = dto.id,
            type = dto.type,
            background = dto.background?.let { Background(gradient = gradientMapper.map(it)) } ?: Background(),
            params = @Suppress("UNCHECKED_CAST") (params.toMap() as Map<String, String>),
            child = dto.children?.map { map(it) } ?: emptyList()
        )
    }

}
