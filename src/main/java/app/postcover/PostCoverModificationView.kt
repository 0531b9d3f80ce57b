/*
 * Edits a post's cover image by rotating, scaling and flipping it in a crop view, then writes the
 * result back to the post's display path. setPost resets state and loads the post's bitmap into
 * the crop view with touch gestures off. The wheels and buttons change the crop view directly and
 * report each change to postModificationListener. save transforms the file on an IO thread with
 * the getRotationMatrix matrix plus pending flips, then on the main thread runs the crop view's
 * crop-and-save, whose callbacks close the view. progressUpdateBlock marks loading and saving.
 */
package app.postcover

import app.analytics.AppEvents
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView
import app.ui.binding.ImageEditBinding
import exif.getRotationMatrix
import app.exif2.ExifUtils.toExifInfo
import app.gallery.MediaCache
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers
import gallery.PreviewBitmapLoader
import java.io.File
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.core.viewmodel.MotionLayoutViewModel
import io.meltelor.image.ui.view.modification.ImageModificationListener
import io.meltelor.model.Post
import app.log3.AppLog
import app.viewmodel3.AppViewModel
import java.util.Locale

class PostCoverModificationView(
    context: Context,
    attributeSet: AttributeSet? = null
) : MotionLayoutViewModel<AppViewModel>(context, attributeSet) {
    /**
     * Selects which wheel and controls applyModeLayout shows, and its name is sent to analytics
     * when saving.
     */
    private var mode = ModificationMode.ROTATE
    private val binding: ImageEditBinding
    override val viewModel: AppViewModel
    var modificationMatrix: Matrix
        get() = binding.imageModificationView.modificationMatrix
        set(matrix) {
            binding.imageModificationView.cropImageView.imageMatrix = matrix
        }
    var postModificationListener: PostModificationListener? = null
    var internalStateController: InternalStateController? = null
    var selectedPost: Post? = null
    /**
     * Receives true when loading or saving starts and false when it ends, fails or state resets;
     * the default does nothing, so owners assign their own block.
     */
    var progressUpdateBlock: (Boolean) -> Unit = { ignoreProgress(it) }

    /**
     * These flags hold flips shown in the crop view but not yet written to the file; save turns
     * them into mirror factors.
     */
    private var isFlippedVertical = false
    private var isFlippedHorizontal = false
    private val imageSaver = PreviewBitmapLoader()

    private enum class ModificationMode {
        ROTATE,
        SCALE
    }

    init {
        // Throws ClassCastException if the application context is not a MeltelorApplication.
        viewModel = AppViewModel(context.applicationContext as MeltelorApplication)
        inflate(context, R.layout.view_post_cover_modification, this)
        binding = ImageEditBinding.bind(this)
        binding.wheelRotate.setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // The wheel distance is slowed down before it is applied as an angle
                binding.imageModificationView.cropImageView.postRotate(delta / 42)
                // The listener gets the same reduced step the crop view applied, so a wheel delta
                // of 84 is reported as Rotate(2.0).
                postModificationListener?.onModificationEvent(PostModificationEvent.Rotate(delta / 42))
            }

            override fun onScrollEnd() {
                // After scrolling stops, the image is brought back to cover the crop bounds, which
                // free rotation can leave partly empty.
                binding.imageModificationView.cropImageView.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                binding.imageModificationView.cropImageView.cancelAllAnimations()
            }
        })
        binding.wheelScale.setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // Holds the width of the allowed scale range, not the present scale: with max 3
                // and min 1 it is 2, so a delta of 150 adds 2 / 15000 * 150 = 0.02.
                val currentScale = binding.imageModificationView.cropImageView.maxScale -
                    binding.imageModificationView.cropImageView.minScale
                // The allowed scale range is spread over a long wheel distance
                val scalingDelta = currentScale / 15000 * delta
                val targetScale = binding.imageModificationView.cropImageView.currentScale +
                    scalingDelta
                // The sign of delta picks the zoom direction; a delta of 0 takes the zoom-out
                // branch with an unchanged target.
                if (delta > 0) {
                    binding.imageModificationView.cropImageView.zoomInImage(targetScale)
                } else {
                    binding.imageModificationView.cropImageView.zoomOutImage(targetScale)
                }
                postModificationListener?.onModificationEvent(
                    PostModificationEvent.Scale(
                        delta,
                        targetScale
                    )
                )
            }

            override fun onScrollEnd() {
                binding.imageModificationView.cropImageView.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                binding.imageModificationView.cropImageView.cancelAllAnimations()
            }
        })
        binding.btnRotateReset.setOnClickListener { onResetClick(it) }
        binding.btnRotate90.setOnClickListener { onRotate90Click(it) }
        // btnFlipVertical runs onFlipHorizontalClick and btnFlipHorizontal runs
        // onFlipVerticalClick.
        binding.btnFlipVertical.setOnClickListener { onFlipHorizontalClick(it) }
        binding.btnFlipHorizontal.setOnClickListener { onFlipVerticalClick(it) }
        binding.btnCancel.setOnClickListener { onCancelClick(it) }
        binding.btnDone.setOnClickListener { onSaveClick(it) }
        binding.imageModificationView.cropImageView.setImageModificationListener(object :
            ImageModificationListener {
            override fun onLoadComplete() = Unit

            override fun onRotate(angle: Float) {
                setAngleText(angle)
            }

            override fun onScale(scale: Float) {
                setScaleText(scale)
            }
        })
        applyModeLayout()
    }

    private fun onCancelClick(view: View?) {
        close()
    }

    private fun onSaveClick(view: View?) {
        save()
    }

    private fun ignoreProgress(isProgress: Boolean) {
    }

    /**
     * Returns the editor to a blank state by turning progress off and clearing the crop view, both
     * wheels and the pending flips; setPost runs it before loading and close runs it when
     * finishing.
     */
    private fun resetState() {
        progressUpdateBlock(false)
        binding.imageModificationView.reset()
        binding.wheelRotate.reset()
        binding.wheelScale.reset()
        isFlippedVertical = false
        isFlippedHorizontal = false
    }

    /**
     * prepareCrop readies the crop view before cropAndSaveImage writes its current image as JPEG
     * at quality 100 to the output path set in loadIntoCropView; success and failure both close
     * the editor.
     */
    private fun cropAndSave() {
        binding.imageModificationView.cropImageView.prepareCrop()
        binding.imageModificationView.cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, object :
            BitmapCropCallback {
            override fun onBitmapCropped(
                resultUri: Uri,
                imageWidth: Int,
                imageHeight: Int
            ) {
                resultUri.path
                close()
            }

            override fun onCropFailure(t: Throwable) {
                close()
            }
        })
    }

    /**
     * Rotates straight away, reports the same angle, then refits the image to the crop bounds,
     * since a button press has no scroll end to do it.
     */
    private fun rotateBy(degrees: Int) {
        binding.imageModificationView.cropImageView.postRotate(degrees.toFloat())
        postModificationListener?.onModificationEvent(PostModificationEvent.Rotate(degrees.toFloat()))
        binding.imageModificationView.cropImageView.setImageToWrapCropBounds()
    }

    private fun onResetClick(view: View?) {
        resetRotation()
    }

    private fun onRotate90Click(view: View?) {
        rotateBy(90)
    }

    /**
     * isFlippedHorizontal feeds save's y mirror, matching the flipVertical done here; because it
     * toggles, two presses leave no pending flip.
     */
    private fun onFlipHorizontalClick(view: View?) {
        binding.imageModificationView.cropImageView.flipVertical()
        isFlippedHorizontal = !isFlippedHorizontal
        postModificationListener?.onModificationEvent(PostModificationEvent.FlipHorizontalEvent)
    }

    private fun onFlipVerticalClick(view: View?) {
        binding.imageModificationView.cropImageView.flipHorizontal()
        isFlippedVertical = !isFlippedVertical
        postModificationListener?.onModificationEvent(PostModificationEvent.FlipVerticalEvent)
    }

    /**
     * Turning by the negative current angle brings the image back to zero before the stored angle
     * is cleared, so at 37.5 degrees it turns by -37.5.
     */
    private fun resetRotation() {
        val resetAngle = binding.imageModificationView.cropImageView.currentAngle
        binding.imageModificationView.cropImageView.postRotate(-resetAngle)
        binding.imageModificationView.cropImageView.resetAngle()
        postModificationListener?.onModificationEvent(PostModificationEvent.RotateResetEvent)
        binding.imageModificationView.cropImageView.setImageToWrapCropBounds()
    }

    private fun loadIntoCropView(displayPath: String, bitmap: Bitmap) {
        binding.imageModificationView.cropImageView.apply {
            setScaleEnabled(false)
            setRotateEnabled(false)
            setGestureEnabled(false)

            setImageBitmap(bitmap)
            // Input and output share displayPath, so cropAndSave overwrites the very file that
            // save has just rewritten.
            setImageOutputPath(displayPath)
            setImageInputPath(displayPath)
            setExifInfo(toExifInfo(ExifInterface(displayPath)))
            // The crop keeps the bitmap's own shape, so 1080 by 1350 gives 0.8.
            setTargetAspectRatio((bitmap.width.toFloat() / bitmap.height).toFloat())

            setImageToWrapCropBounds()
        }
        progressUpdateBlock(false)
    }

    private fun onBitmapReady(post: Post, bitmap: Bitmap) {
        loadIntoCropView(post.displayUrl.orEmpty(), bitmap)
    }

    /**
     * Null leaves the current post and view untouched; otherwise state is reset before the new
     * post is stored, and progress stays on until the bitmap reaches loadIntoCropView.
     */
    fun setPost(post: Post?) {
        if (post == null) return
        resetState()
        selectedPost = post
        progressUpdateBlock(true)

        imageSaver.load(context, post) {
            onBitmapReady(
                post,
                it
            )
        }
    }

    private fun saveBitmapToFile(postCoverPath: String, bitmap: Bitmap) =
        MediaCache.getInstance().compressToJpeg(bitmap, File(postCoverPath))

    /**
     * With no post or an empty displayUrl the Maybe completes without a value, so no file is
     * written, yet doOnComplete still clears the flips and runs cropAndSave.
     */
    fun save() {
        val postCoverPath = selectedPost?.displayUrl.orEmpty()
        AppLog.log(
            "PostCoverModificationView. saving $postCoverPath"
        )
        AppEvents.trackFavAdjustApply(mode.name)

        progressUpdateBlock(true)
        // The flips are read here on the main thread and handed to the IO work as values.
        val flipX = isFlippedVertical
        val flipY = isFlippedHorizontal
        Maybe.create<Bitmap> {
            if (postCoverPath.isEmpty()) {
                it.onComplete()
            } else {
                val bitmap = BitmapFactory.decodeFile(postCoverPath)
                val exif = ExifInterface(postCoverPath)
                val orientation = exif.getRotationMatrix()
                // The mirror about the bitmap's centre is post-applied, so it acts after the
                // orientation matrix; flipX scales x by -1 and flipY scales y by -1.
                orientation.postScale(
                    if (flipX) -1.0f else 1.0f,
                    if (flipY) -1.0f else 1.0f,
                    bitmap.width / 2.0f,
                    bitmap.height / 2.0f
                )
                exif.resetOrientation()
                // The EXIF change is saved before doOnSuccess replaces the image data with the
                // transformed pixels.
                exif.saveAttributes()
                // Filtering smooths the result under rotation, and a 90 degree orientation swaps
                // the output's width and height.
                val newBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    orientation,
                    true
                )
                it.onSuccess(newBitmap)
            }
        }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { saveBitmapToFile(postCoverPath, it) }
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // The flips are now in the bitmap, so they are cleared (on the main thread) to
                // keep a later save from flipping again; a failed save keeps them for a retry.
                isFlippedVertical = false
                isFlippedHorizontal = false
                // Runs only after the file write has finished; its callbacks close the editor,
                // which lowers progress through resetState.
                cropAndSave()
            }
            .subscribe({ }, { error ->
                AppLog.log("PostCoverModificationView. save failed: ${error.message}")
                // A failed save leaves the editor open with progress off, while on success
                // progress is lowered when cropAndSave closes.
                progressUpdateBlock(false)
            })
    }

    fun showRotateMode() {
        setMode(ModificationMode.ROTATE)
    }

    fun showScaleMode() {
        setMode(ModificationMode.SCALE)
    }

    private fun setMode(newMode: ModificationMode) {
        mode = newMode
        applyModeLayout()
    }

    private fun setAngleText(angle: Float) {
        // Locale.US keeps a dot as the decimal mark, so 12.34 shows as 12.3°.
        binding.tvRotateAngle.text = String.format(
            Locale.US,
            "%.1f°",
            angle
        )
    }

    private fun setScaleText(scale: Float) {
        // The scale is shown as a truncated percentage, so 1.257 shows as 125.
        binding.tvScale.text = String.format(
            Locale.US,
            "%d",
            (scale * 100).toInt()
        )
    }

    private fun close() {
        // The post is dropped before resetState, and the owner is told last, once the editor is
        // blank.
        selectedPost = null
        resetState()
        internalStateController?.close()
    }

    /**
     * Rotate mode shows the rotation wheel, label and buttons, while scale mode hides them and
     * keeps the reset and 90 degree buttons INVISIBLE so they still hold their space; each mode
     * pins the image view's bottom to the wheel it shows.
     */
    private fun applyModeLayout() {
        when (mode) {
            ModificationMode.ROTATE -> {
                binding.wheelRotate.isVisible = true
                binding.wheelScale.isVisible = false
                binding.tvRotateAngle.isVisible = true
                binding.tvScale.isVisible = false
                binding.btnRotateReset.isVisible = true
                binding.btnRotate90.isVisible = true
                binding.btnFlipHorizontal.isVisible = true
                binding.imageModificationView.apply {
                    layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        bottomToTop = R.id.wheelRotate
                    }
                }
            }
            ModificationMode.SCALE -> {
                binding.wheelRotate.isVisible = false
                binding.wheelScale.isVisible = true
                binding.tvRotateAngle.isVisible = false
                binding.tvScale.isVisible = true
                binding.btnRotateReset.visibility = View.INVISIBLE
                binding.btnRotate90.visibility = View.INVISIBLE
                binding.btnFlipHorizontal.isVisible = false
                binding.imageModificationView.apply {
                    layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        bottomToTop = R.id.wheelScale
                    }
                }
            }
        }
    }
}
