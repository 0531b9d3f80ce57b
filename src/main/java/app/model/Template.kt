/*
 * Template definition with canvas and layout, a premium flag and an optional localPath that starts
 * as null.
 */
package app.model

data class Template(
    val id: String,
    val name: String,
    val bid: String,
    val bundle: String,
    val minAppVersion: String,
    val previewUrl: String?,
    val type: String,
    val canvas: CanvasParams,
    val layout: TemplateLayout,
    var premium: Boolean = false) {

    var localPath: String? = null

    /**
     * Counts only the direct layout children whose type is exactly "image".
     */
    fun countImages() = layout.childList.count { it.type == "image" }
}
