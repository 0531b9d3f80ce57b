/*
 * Models a canvas as a type tag, display name, width, height, a dynamic flag and four paddings.
 * The companion builds two presets: "default" stores ratio units (9 by 16), while "stories" stores
 * pixel sizes.
 */
package app.model

/**
 * Represents a canvas configuration with aspect ratio (width x height).
 * "default": 9:16 aspect ratio.
 * "stories": fixed 1080x1920 size.
 */
data class CanvasParams(
    val type: String,
    val name: String,
    val width: Int,
    val height: Int,
    val dynamic: Boolean = false,
    val paddingTop: Int = 0,
    val paddingStart: Int = 0,
    val paddingEnd: Int = 0,
    val paddingBottom: Int = 0
) {
    /**
     * True for any instance whose type is exactly "default"; name and size are not checked.
     */
    val isDefault: Boolean get() = type == "default"

    override fun toString(): String {
        // Leaves out name and the four paddings.
        return "CanvasParams(type='$type', width=$width, height=$height, dynamic=$dynamic)"
    }

    companion object {
        fun defaultParams() = CanvasParams(
            type = "default",
            name = "default",
            width = 9,
            height = 16
        )

        fun storiesParams() = CanvasParams(
            type = "stories",
            name = "Instagram Stories",
            width = 1080,
            height = 1920,
        )
    }
}
