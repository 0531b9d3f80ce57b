/*
 * Turns a gradient DTO into a model; the orientation must match a GradientDrawable.Orientation
 * name and every color must parse, or the call throws.
 */
package app.mapper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.model.Gradient
import app.template.dto.GradientDto

class GradientMapper {

    fun map(dto: GradientDto): Gradient {
        return Gradient(
            orientation = GradientDrawable.Orientation.valueOf(dto.orientation),
            colors = dto.colors.map { Color.parseColor(it) }.toIntArray(),
            type = dto.type
        )
    }

}
