package io.meltelor.image.ui.view.modification

/**
 * Told when the image of an ImageModificationView is laid out and when its angle or scale changes.
 */
interface ImageModificationListener {
    fun onLoadComplete()
    fun onRotate(angle: Float)
    fun onScale(scale: Float)
}
