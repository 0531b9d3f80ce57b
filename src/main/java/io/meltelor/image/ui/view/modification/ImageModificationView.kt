package io.meltelor.image.ui.view.modification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yalantis.ucrop.view.TransformImageView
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

        /**
         * A new picture is laid out into the crop bounds on the next layout pass, as uCrop does for
         * the pictures it decodes itself.
         */
        override fun setImageBitmap(bitmap: Bitmap?) {
            super.setImageBitmap(bitmap)
            mBitmapDecoded = bitmap != null
            mBitmapLaidOut = false
            requestLayout()
        }

        fun setImageModificationListener(listener: ImageModificationListener?) {
            setTransformImageListener(listener?.let {
                object : TransformImageView.TransformImageListener {
                    override fun onLoadComplete() = it.onLoadComplete()
                    override fun onLoadFailure(e: Exception) = Unit
                    override fun onRotate(currentAngle: Float) = it.onRotate(currentAngle)
                    override fun onScale(currentScale: Float) = it.onScale(currentScale)
                }
            })
        }

        /**
         * Removes the rounding rest that rotations back and forth leave, so the angle is exactly 0.
         */
        fun resetAngle() {
            val rest = currentAngle
            if (rest != 0f) postRotate(-rest)
        }

        private var cropBitmap: Bitmap? = null

        /**
         * uCrop's crop task recycles the bitmap it crops, and the one shown may be the one Glide
         * caches and the grid shows: the next crop gets its own copy.
         */
        fun prepareCrop() {
            cropBitmap = super.getViewBitmap()?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
        }

        override fun getViewBitmap(): Bitmap? = cropBitmap?.also { cropBitmap = null } ?: super.getViewBitmap()
    }
}
