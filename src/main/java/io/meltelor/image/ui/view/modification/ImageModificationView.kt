package io.meltelor.image.ui.view.modification

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.FrameLayout
import io.meltelor.image.editor.view.GGestureCropImageView

/**
 * A post's image under modification (rotate, scale, flip) in a crop view. Not editable, it only
 * shows the image; editable, the user's gestures move it.
 */
class ImageModificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val cropImageView = CropImageView(context)

    init {
        addView(cropImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The image's current transformation.
     */
    val modificationMatrix: Matrix
        get() = Matrix(cropImageView.imageMatrix)

    fun setEditable(editable: Boolean) {
        cropImageView.setGestureEnabled(editable)
    }

    /**
     * Brings the image back to no rotation and the smallest scale that covers the crop bounds.
     */
    fun reset() {
        cropImageView.cancelAllAnimations()
        cropImageView.postRotate(-cropImageView.currentAngle)
        cropImageView.zoomOutImage(cropImageView.minScale)
        cropImageView.setImageToWrapCropBounds(false)
    }

    /**
     * Drops the image and stops its animations.
     */
    fun release() {
        cropImageView.cancelAllAnimations()
        cropImageView.setImageDrawable(null)
    }

    class CropImageView(context: Context) : GGestureCropImageView(context) {
        fun setGestureEnabled(enabled: Boolean) {
            isScaleEnabled = enabled
            isRotateEnabled = enabled
        }
    }
}
