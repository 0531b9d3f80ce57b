package controller

/**
 * Edits of an image element made from the image controls sheet.
 */
interface MediaController {
    fun selectMedia(path: String)

    fun setTint(color: Int)

    fun getTintColor(): Int

    fun setBlur(radius: Int)
}
