/*
 * Holds sticker settings, all empty or zero by default, and a check for whether a source has been
 * set.
 */
package app.textelement

import transform.ElementState

data class StickerElementState(
    var source: String = "",
    var sticker: String = "",
    var stickerUrl: String = "",
    var blur: Int = 0,
    var tint: Int = 0,
    var crop: String = "",
    var border: Int = 0,
    var borderColor: Int = 0,
) : ElementState() {

    /**
     * Returns true when the source is empty or contains "/0", so a default state always counts as
     * unset.
     */
    fun isUnset(): Boolean {
        return source.isEmpty() || source.contains("/0")
    }

    companion object {
        fun createDefault() = StickerElementState()
    }
}
