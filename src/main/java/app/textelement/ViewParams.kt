package app.textelement

import app.model.Background

/**
 * x, y and background are read-only, so moving or restyling the view needs copy(). Each instance
 * gets its own default Background.
 */
data class ViewParams(
    /**
     * View X coordinate
     */
    val x: Int = 0,
    /**
     * View Y coordinate
     */
    val y: Int = 0,
    /**
     * View top padding
     */
    var paddingTop: Int = 0,
    /**
     * View bottom padding
     */
    var paddingBottom: Int = 0,
    /**
     * View left padding
     */
    var paddingLeft: Int = 0,
    /**
     * View right padding
     */
    var paddingRight: Int = 0,

    var cropToPadding: Boolean = false,

    var rotation: Float = 0f,

    /**
     * The background
     */
    val background: Background = Background(),

    var uiHint: String = "center",

    var contentTags: String = "",

    var clickThrough: Boolean = false

) {
    companion object {
        /**
         * Same as the no-argument constructor, with every field at its default.
         */
        fun create(): ViewParams {
            return ViewParams()
        }
    }
}
