package app.template.dto

/**
 * A gradient as written in a template: orientation is a GradientDrawable.Orientation name and
 * colors are color strings.
 */
class GradientDto(
    val orientation: String,
    val colors: List<String>,
    val type: Int
)
