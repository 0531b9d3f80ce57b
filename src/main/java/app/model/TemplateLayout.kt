/*
 * Holds a layout's nullable id, type, background and child items.
 */
package app.model

data class TemplateLayout(
    val id: String?,
    val type: String,
    val background: String,
    val childList: List<TemplateLayoutItem>
)
