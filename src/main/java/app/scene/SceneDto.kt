/*
 * Holds one scene's serializable data: ids, creator view size, canvas and background settings,
 * elements, and a thumbnail and data file name that default to empty.
 */
package app.scene

import app.model.Background
import app.model.CanvasParams

data class SceneDto constructor(
    val id: String,
    val templateId: String,
    val creatorViewWidth: Int,
    val creatorViewHeight: Int,
    val canvasParams: CanvasParams,
    val background: Background,
    val elements: List<SceneElementDto>,
    val thumbnail: String = "",
    val datFilename: String = ""
)
