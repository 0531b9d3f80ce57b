package app.template.dto

import com.google.gson.JsonObject

/**
 * One node of a template layout: its params are kept as the raw JSON object.
 */
class LayoutItemDto(
    val id: String,
    val type: String,
    val background: GradientDto?,
    val params: JsonObject,
    val children: List<LayoutItemDto>?
)
