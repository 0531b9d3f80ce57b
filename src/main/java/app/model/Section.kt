/*
 * A named group of section items, identified by its id.
 */
package app.model

data class Section(
    val id: String,
    val name: String,
    val items: List<SectionItem>
)
