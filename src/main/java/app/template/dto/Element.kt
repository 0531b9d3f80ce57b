package app.template.dto

/**
 * The root of a template scene's layout tree.
 */
class Element(
    val id: String?,
    val type: String,
    val background: String?,
    val children: List<LayoutItemDto>
)
