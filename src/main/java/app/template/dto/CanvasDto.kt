package app.template.dto

/**
 * The canvas of a template scene. A non-zero padding stands for all four sides.
 */
class CanvasDto(
    val type: String,
    val width: Int,
    val height: Int,
    val dynamic: Boolean,
    val padding: Int,
    val paddingTop: Int,
    val paddingStart: Int,
    val paddingEnd: Int,
    val paddingBottom: Int
)
