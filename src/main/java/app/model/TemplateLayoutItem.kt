/*
 * One node of the layout tree; child nests further items recursively.
 */
package app.model

data class TemplateLayoutItem(
    val id: String, val type: String,
    val background: Background, val params: Map<String, String>,
    val child: List<TemplateLayoutItem>
)
