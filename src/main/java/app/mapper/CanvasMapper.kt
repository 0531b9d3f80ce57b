/*
 * Converts a canvas DTO into canvas parameters, copying the type, size and dynamic flag and
 * leaving the name empty.
 */
package app.mapper

import app.model.CanvasParams
import app.template.dto.CanvasDto

class CanvasMapper {

    fun map(dto: CanvasDto): CanvasParams {
        // A nonzero uniform padding overrides all four sides, so padding 8 gives 8 on every side;
        // padding 0 keeps each side's own value.
        return CanvasParams(
            type = dto.type,
            name = "",
            width = dto.width,
            height = dto.height,
            dynamic = dto.dynamic,
            paddingTop = if (dto.padding != 0) dto.padding else dto.paddingTop,
            paddingStart = if (dto.padding != 0) dto.padding else dto.paddingStart,
            paddingEnd = if (dto.padding != 0) dto.padding else dto.paddingEnd,
            paddingBottom = if (dto.padding != 0) dto.padding else dto.paddingBottom
        )
    }

}
