package app.template.dto

/**
 * A template's scene file as the template server stores it (JSON read with Gson): its metadata,
 * the canvas and the layout tree. SceneMapper turns it into an app.model.Template.
 */
class SceneDto(
    val id: String,
    val name: String,
    val bundleId: String,
    val bundleName: String,
    val minAppVersion: String?,
    val previewUrl: String?,
    val type: String,
    val canvas: CanvasDto?,
    val layout: Element
)
