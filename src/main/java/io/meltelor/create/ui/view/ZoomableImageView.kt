/*
 * Image view that lets the user pan and pinch-zoom its drawable by editing a matrix, and can
 * restore a placement saved in a MatrixState. Once setEnabledGestures(true) is called, each touch
 * goes through onTouch: the scale detector posts zooms through ScaleListener, and drags post
 * translations onto zoomMatrix. Both paths call clampToBounds, and then the result is copied into
 * imageMatrix, which fires onMatrixChanged. fitToScreen runs on measure and on double tap; it
 * computes the content size used by the bounds checks and, optionally, a filling matrix. The
 * setImage* overrides apply the saved initialMatrix and clear the dragging flag; fitToScreen does
 * nothing until that flag is cleared.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import extensions.getParentView
import extensions.getValueAt
import extensions.getValues
import app.log3.AppLog
import app.textelement.MatrixState

/**
 * The class is its own touch and gesture listener. Of the gesture callbacks, only onDoubleTap
 * acts; the others do nothing or return false.
 */
@Suppress("CanBeParameter")
class ZoomableImageView : AppCompatImageView, View.OnTouchListener,
    GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    companion object

    /**
     * Invoked from setImageMatrix with the view's current imageMatrix after every assignment:
     * drags, pinches, fitting and restores.
     */
    var onMatrixChanged: (Matrix) -> Unit = {}

    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Working matrix that gestures edit. It is copied into imageMatrix at the end of each touch
     * event.
     */
    private var zoomMatrix = Matrix()
    /**
     * Reused 9-value buffer for reading and writing matrices in clampToBounds and
     * setEnabledGestures.
     */
    private var matrixValues = FloatArray(9) //Save initialMatrix values into array
    /**
     * ACTION_MOVE pans only while this is 1. A pinch sets it to 2, and lifting a pointer sets it
     * to 0, so panning resumes only after the next ACTION_DOWN.
     */
    private var touchState = 0 // 1: drag, 2: zoom, 0: nothing
    /**
     * Starts true, so fitToScreen returns early until a setImage* call clears it. The first drag
     * sets it again.
     */
    private var dragging = true // a flag indicating dragging or not
    /**
     * Zoom relative to the fitted size. onScale keeps it between minScale and maxScale, and
     * fitToScreen resets it to 1.
     */
    private var scale = 1f
    private var minScale = 1f
    private var maxScale = 4f
    /**
     * Size of the fitted image, computed in fitToScreen. Bounds checks multiply it by scale.
     */
    private var contentWidth = 0f
    private var contentHeight = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var lastPoint = PointF()
    private var downPoint = PointF()
    /**
     * Saved placement from the MatrixState constructor. It stays identity for the XML
     * constructors, and identity means "no saved placement" throughout the class.
     */
    private var initialMatrix = Matrix()
    /**
     * setImageDrawable reads the saved view width and translation from this field.
     */
    private val matrixState: MatrixState

    /**
     * True after any setImage* call and from the XML constructors. Together with an identity
     * initialMatrix, it lets fitToScreen apply its matrix by default.
     */
    private var imageSet = false
    private var gesturesEnabled = false

    /**
     * initialMatrix is assigned before initialize because initialize reads its values. Matrix(...)
     * copies the values, so later edits of initialMatrix leave matrixState.matrix untouched.
     */
    constructor(context: Context, matrixState: MatrixState, imageSet: Boolean) : super(context) {
        initialMatrix = Matrix(matrixState.matrix)
        this.matrixState = matrixState.copy()
        this.imageSet = imageSet

        initialize(context)
    }

    /**
     * Without a saved matrix, initialMatrix stays identity and the image counts as set.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        matrixState = MatrixState.create()
        imageSet = true
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        matrixState = MatrixState.create()
        imageSet = true
        initialize(context)
    }

    /**
     * The detectors created here are dereferenced with `!!` in onTouch, so every constructor must
     * call this first.
     */
    private fun initialize(context: Context) {
        super.setClickable(true) // enable touch
        scaleDetector = ScaleGestureDetector(context, ScaleListener()) //Create our ScaleDetector
        zoomMatrix = Matrix()
        matrixValues = initialMatrix.getValues()
        gestureDetector = GestureDetector(context, this)
    }

    /**
     * Returns the translation that brings the given offset back into the allowed range
     * @param offset the current offset in the given direction
     * @param viewSize the visible view size in the given direction
     * @param contentSize the image content size in the given direction
     * @return the correction to apply, or 0 if the offset is within bounds
     */
    private fun clampOffset(offset: Float, viewSize: Float, contentSize: Float): Float {

        var maxOffset = 0f
        var minOffset = 0f

        // Example with view 100 and content 60: allowed offsets are 0..40, so offset 50 returns
        // -10. With content 150 the allowed range is -50..0, so offset 10 returns -10 and offset
        // -70 returns 20.
        if (contentSize <= viewSize) {
            maxOffset = viewSize - contentSize
        } else {
            minOffset = viewSize - contentSize
        }

        if (offset < minOffset) {
            return -offset + minOffset
        }

        if (offset > maxOffset) {
            return -offset + maxOffset
        }

        return 0f
    }

    /**
     * Blocks dragging along an axis where the scaled content fits. Content 80 in a view of 100
     * gives delta 0; content 120 returns delta unchanged.
     */
    private fun clampAxis(delta: Float, viewSize: Float, contentSize: Float): Float {
        if (contentSize <= viewSize) {
            return 0f
        }
        return delta
    }


    /**
     * Fits the drawable inside the view, based on the zoomMatrix.
     */
    private fun fitToScreen(applyMatrix: Boolean = imageSet && initialMatrix.isIdentity) {
        AppLog.logger.debug("ZoomableImageView. fitToScreen apply $applyMatrix $dragging")
        if (dragging) {
            return
        }
        scale = 1f

        val drawable = drawable
        // A missing or sizeless drawable would divide by zero below. Returning here leaves
        // contentWidth and contentHeight as they were.
        if (null == drawable || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return
        }

        val bmWidth = drawable.intrinsicWidth
        val bmHeight = drawable.intrinsicHeight

        val availableWidth = viewWidth.toFloat() - paddingLeft - paddingRight
        val availableHeight = viewHeight.toFloat() - paddingTop - paddingBottom

        var offsetX = 0f
        val offsetY: Float
        val fitScale: Float
        // Compares aspect ratios by cross-multiplying. The scale matches the tighter axis, so the
        // image covers the whole view and overflows the other axis with a negative offset.
        // Example: bitmap 200x100 in an area of 100x100 gives 20000 > 10000, fitScale 1, width
        // 200, offsetX rint(-50) = -50.
        if (bmWidth.toFloat() * availableHeight > availableWidth * bmHeight.toFloat()) {
            // image is oriented wider than the view
            fitScale = availableHeight / bmHeight.toFloat()
            val scaledBitmapWidth = bmWidth.toFloat() * fitScale
            offsetX = Math.rint(((availableWidth - scaledBitmapWidth) * 0.5f).toDouble()).toFloat()
            offsetY = 0f
        } else {
            // image is oriented taller than the view (or exact size is equal)
            fitScale = availableWidth / bmWidth.toFloat()
            val scaledBitmapHeight = bmHeight.toFloat() * fitScale
            offsetY = Math.rint(((availableHeight - scaledBitmapHeight) * 0.5f).toDouble()).toFloat()
        }

        // With view 100 and offsetX -50 this gives 200, the scaled image width. The full view size
        // is used here, not the padded size.
        contentWidth = viewWidth - 2 * offsetX
        contentHeight = viewHeight - 2 * offsetY

        // When false, only the content size is updated and the current matrix is kept; the default
        // follows imageSet and is false while a saved matrix is kept.
        if (applyMatrix) {
            zoomMatrix.setScale(fitScale, fitScale)
            zoomMatrix.postTranslate(offsetX, offsetY)
            imageMatrix = zoomMatrix
        }
    }

    /**
     * Passes true, so a double tap refits even when a saved placement exists, unless a drag has
     * set dragging.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        fitToScreen(true)
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * The view size is taken from the measure specs and refitted on every measure. This keeps
     * contentWidth and contentHeight current for the bounds checks.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        fitToScreen()
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Both detectors see every event before the drag handling. Returning false leaves the event
     * for other handlers.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        //Handle touch events here...
        scaleDetector!!.onTouchEvent(motionEvent)
        gestureDetector!!.onTouchEvent(motionEvent)
        val curr = PointF(motionEvent.x, motionEvent.y)


        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastPoint.set(curr)
                downPoint.set(lastPoint)
                touchState = 1
            }
            //We pressed down and are moving the zoomMatrix around.
            MotionEvent.ACTION_MOVE -> {
                if (touchState == 1) {
                    dragging = true
                    // The delta is measured from the previous move event, not from the down point,
                    // so each move adds only its own step.
                    var deltaX = curr.x - lastPoint.x
                    var deltaY = curr.y - lastPoint.y
                    deltaX = clampAxis(deltaX, viewWidth.toFloat(), contentWidth * scale)
                    deltaY = clampAxis(deltaY, viewHeight.toFloat(), contentHeight * scale)
                    zoomMatrix.postTranslate(deltaX, deltaY)
                    // Clamping after the translate keeps the edges from being dragged past the
                    // view.
                    clampToBounds()
                    lastPoint.set(curr.x, curr.y)
                }
            }
            // ACTION_UP is not handled. The next ACTION_DOWN resets the state to 1.
            MotionEvent.ACTION_POINTER_UP -> {
                touchState = 0
            }
        }

        //Apply the changes we made to the zoomMatrix
        imageMatrix = zoomMatrix //Display the transformed zoomMatrix

        return false
    }

    fun getEnabledGestures(): Boolean = gesturesEnabled

    /**
     * Enabling seeds zoomMatrix from the displayed matrix when there is no saved placement, and
     * from initialMatrix otherwise. It also switches to MATRIX scale type so imageMatrix is
     * honoured. Disabling only removes the listener and keeps the current matrix and scale type.
     */
    fun setEnabledGestures(value: Boolean) {
        gesturesEnabled = value
        if (value) {
            if (initialMatrix.isIdentity) {
                imageMatrix.getValues(matrixValues)
            } else {
                initialMatrix.getValues(matrixValues)
            }
            zoomMatrix.setValues(matrixValues)
            scaleType = ScaleType.MATRIX
            setOnTouchListener(this)
        } else {
            setOnTouchListener(null)
        }
    }

    /**
     * A non-null bitmap restores the saved placement. Clearing dragging lets the next measure run
     * fitToScreen, which updates the content size.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)

        if (null != bm && !initialMatrix.isIdentity) {
            imageMatrix = initialMatrix
            zoomMatrix.set(initialMatrix)
        }
        imageSet = true
        dragging = false
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)

        AppLog.logger.debug("ImageMatrix. ${getParentView()?.id} SetImageDrawable: {${drawable?.intrinsicWidth}x${drawable?.intrinsicHeight}}")

        // Rescales the saved translation from the saved view width to the current measured width.
        // Example: saved width 1000 and measuredWidth 500 give a ratio of 2, so translation (200,
        // 100) becomes (100, 50). Both axes use the width ratio, and the scale values are kept as
        // saved.
        if (null != drawable && initialMatrix != null && !initialMatrix.isIdentity) {

            /*
            Прочитаем сохраненную матрицу.
            Она рассчитана под свои размеры отображаемого содержимого и свои размеры View, для масштабирования под СОБСТВЕННЫЕ
            размеры требуется привести это отображение изображения к размеру 1x1, т.е. найти отношение ширины отображаемого
            контента к фактической его ширине и на его основе пересчитать отдельно смещение.
             */
            val vWidthNew = matrixState.viewWidth.toFloat() / measuredWidth
            val cWidth = matrixState.contentWidth
            val imgWidth = drawable.intrinsicWidth
            // The rescaling starts from matrixState.matrix rather than initialMatrix, so repeated
            // calls give the same result instead of compounding.
            val savedMatrix = Matrix(matrixState.matrix)
            val dX = savedMatrix.getValueAt(Matrix.MTRANS_X) / vWidthNew
            val dY = savedMatrix.getValueAt(Matrix.MTRANS_Y) / vWidthNew
            val scX = initialMatrix.getValueAt(Matrix.MSCALE_X)
            val newMatrix = savedMatrix.getValues()
            newMatrix[Matrix.MTRANS_X] = dX
            newMatrix[Matrix.MTRANS_Y] = dY

            initialMatrix.setValues(newMatrix)
            AppLog.logger.debug("ImageMatrix. ${getParentView()?.id} on SetImageDrawable: $imageMatrix {${drawable.intrinsicWidth}x${drawable.intrinsicHeight}}")

            imageMatrix = initialMatrix
            zoomMatrix.set(initialMatrix)
        }
        imageSet = true
        dragging = false

    }

    /**
     * Reports imageMatrix as read back from the view after super has applied the argument.
     */
    override fun setImageMatrix(matrix: Matrix?) {
        super.setImageMatrix(matrix)

        onMatrixChanged(imageMatrix)
    }

    /**
     * A non-zero resource id restores the saved placement, in the same way as the other setImage*
     * overrides.
     */
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)

        if (0 != resId && !initialMatrix.isIdentity) {
            imageMatrix = initialMatrix
            zoomMatrix.set(initialMatrix)
        }
        imageSet = true
        dragging = false
    }

    /**
     * A non-null URI restores the saved placement and clears dragging.
     */
    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)

        if (null != uri && !initialMatrix.isIdentity) {
            imageMatrix = initialMatrix
            zoomMatrix.set(initialMatrix)
        }
        imageSet = true
        dragging = false
    }

    /**
     * Performs boundary checking and fixes the image matrix if it
     * is out of bounds.
     */
    fun clampToBounds() {
        // Reads the current translation and posts only the correction that clampOffset returns, so
        // an in-range matrix is left as it is.
        zoomMatrix.getValues(matrixValues)

        var deltaX = matrixValues[Matrix.MTRANS_X]
        var deltaY = matrixValues[Matrix.MTRANS_Y]

        deltaX = clampOffset(deltaX, viewWidth.toFloat(), contentWidth * scale)
        deltaY = clampOffset(deltaY, viewHeight.toFloat(), contentHeight * scale)

        if (deltaX != 0f || deltaY != 0f) {
            zoomMatrix.postTranslate(deltaX, deltaY)
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // State 2 stops ACTION_MOVE from panning during a pinch.
            touchState = 2
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            var scaleFactor = detector.scaleFactor
            val origScale = scale
            scale *= scaleFactor

            // Example: scale 3.5 with factor 1.5 gives 5.25, above 4. Scale becomes 4 and the
            // factor becomes 4/3.5 ≈ 1.143, so the matrix receives exactly the remaining zoom.
            if (scale > maxScale) {
                scale = maxScale
                scaleFactor = maxScale / origScale
            } else if (scale < minScale) {
                scale = minScale
                scaleFactor = minScale / origScale
            }

            // While the scaled content fits the view on either axis, zoom pivots on the view
            // centre; otherwise it pivots on the fingers' focus point.
            if (contentWidth * scale <= viewWidth || contentHeight * scale <= viewHeight) {
                zoomMatrix.postScale(scaleFactor, scaleFactor,
                    viewWidth / 2f,
                    viewHeight / 2f)
            } else {
                zoomMatrix.postScale(scaleFactor, scaleFactor,
                    detector.focusX,
                    detector.focusY)
            }

            // Clamping after scaling pulls back edges that the zoom moved inside the view.
            clampToBounds()
            return true
        }
    }
}
