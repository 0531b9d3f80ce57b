/*
 * Maps a top-level layout element into a template layout, turning a null background into an empty
 * string and passing each child to the item mapper.
 */
package app.mapper

import app.model.TemplateLayout
import app.template.dto.Element

class LayoutMapper(
    private val layoutItemMapper: LayoutItemMapper = LayoutItemMapper()
) {

    fun map(dto: Element): TemplateLayout {
        return TemplateLayout(
            id = dto.id,
            type = dto.type,
            background = dto.background ?: "",
            childList = dto.children.map { layoutItemMapper.map(it) }
        )
    }

}
