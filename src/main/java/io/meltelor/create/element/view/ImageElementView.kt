/*
 * Shows one image element as a ZoomableImageView with an OverlayView drawn on top for the border,
 * both filling this element view. Construction applies padding, rotation and scale type from the
 * saved params, adds the two children and calls updateView, and restoreState calls updateView
 * again each time a new ImageElementState arrives. updateView either loads elementState.source
 * through loadImage, waiting until the view has been laid out, or shows the no_resource drawable
 * together with the add icon. When Glide delivers the image, loadListener records its intrinsic
 * size and fits the transform to it. saveState later copies the image matrix into the state of the
 * returned element.
 */
package io.meltelor.create.element.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import backstack.Backstack
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import controller.ImageController
import controller.MediaController
import jp.wasabeef.glide.transformations.BlurTransformation
import io.meltelor.create.R
import io.meltelor.create.ui.view.ZoomableImageView
import com.google.gson.GsonBuilder
import kotlin.math.max
import app.log3.AppLog
import app.scene.ConstraintLayoutParamsAdapter
import app.textelement.Element
import app.textelement.ImageElement
import app.textelement.ImageElementState
import app.textelement.MatrixState
import transform.ElementState
import extensions.toPx

@SuppressLint("ViewConstructor", "CheckResult")
class ImageElementView(
        context: Context,
        backstackController: Backstack,
        override val element: ImageElement
) : BaseElementView<ImageElement>(element.id, context, backstackController, 3) {

    /**
     * Model string of the last successful load, written by loadListener; it is empty when the
     * model was not a String.
     */
    private var source = ""

    /**
     * Intrinsic pixel size of the last loaded drawable; both values stay 0 until Glide reports a
     * ready resource.
     */
    var actualSourceWidth = 0
        private set

    var actualSourceHeight = 0
        private set

    val controller: MediaController = ImageController(this, backstackController)

    private val maxDimension: Int

    override val contentPadding: Float
        get() = 0f

    /**
     * The getter casts element.state on every read, and the setter writes straight through to the
     * element, so both always see the same state; a state of another type makes the cast throw.
     */
    var elementState
        get() = element.state as ImageElementState
        private set(value) {
            element.state = value
        }

    /**
     * True only for a non-empty source string; this decides between loading the source and showing
     * the placeholder with the add icon.
     */
    val hasMediaContent: Boolean
        get() = elementState.source.isNotEmpty()

    /**
     * Reads come from the image view itself, while the setter compares against its own backing
     * field and forwards to the image view only when the value differs.
     */
    var enableGestures: Boolean = false
        get() = imageView.getEnabledGestures()
        set(value) {
            if (field == value) return
            else field = value

            imageView.setEnabledGestures(value)
        }

    override val contentView: View
        get() = imageView

    /**
     * Built from the matrix saved in the element state, so a stored pan and zoom come back; the
     * third argument is true when there is no source.
     */
    private val imageView = ZoomableImageView(context, elementState.matrixState, !hasMediaContent)
            .apply {
                id = 2001
            }

    /**
     * Added after the image view, so it draws above it; updateView supplies its border colour,
     * stroke width and circle flag.
     */
    private val overlayView = OverlayView(context)
            .apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            }

    // Stores the loaded source and its intrinsic size, then fits the transform to it
    private val loadListener = object : RequestListener<Drawable> {
        // Example: an 800x600 drawable gives width 800, height 600 and aspect 600 / 800f = 0.75.
        // Returning false lets Glide go on and set the drawable on the image view itself.
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirst: Boolean): Boolean {
            source = model as? String ?: ""
            actualSourceWidth = resource?.intrinsicWidth ?: 0
            actualSourceHeight = resource?.intrinsicHeight ?: 0

            updateTransform(transform.copy(
                    width = actualSourceWidth,
                    height = actualSourceHeight,
                    aspect =  actualSourceHeight / actualSourceWidth.toFloat()
            ))

            return false
        }

        // Returning false leaves failed loads to Glide's own handling.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirst: Boolean) = false
    }

    /**
     * Kotlin runs property initializers in declaration order, so imageView, overlayView and
     * loadListener already exist when this block reaches updateView.
     */
    init {
        AppLog.log("ImageMatrix. $id stored in params: ${elementState.matrixState}")
        setPadding(viewParams.paddingLeft, viewParams.paddingTop, viewParams.paddingRight, viewParams.paddingBottom)
        clipToPadding = viewParams.cropToPadding
        rotation = viewParams.rotation

        val displayMetrics = context.resources.displayMetrics
        // The larger screen side in pixels, e.g. 2340 on a 1080x2340 display.
        maxDimension = max(displayMetrics.widthPixels, displayMetrics.heightPixels)

        imageView.scaleType = elementState.scaleType

        // contentPadding is 0, so all four margins are 0 and the image view spans the whole
        // parent.
        val padding = contentPadding.toPx()
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = padding
            marginEnd = padding
            topMargin = padding
            bottomMargin = padding
        }

        addView(imageView, layoutParams)
        addView(overlayView)

        updateView()
    }

    /**
     * Pushes the element state into the children; init calls it, and restoreState calls it again
     * after each state change.
     */
    private fun updateView() {
        // Border settings reach the overlay only when border > 0; otherwise the border is disabled.
        if (elementState.border > 0) {
            overlayView.borderColor = elementState.borderColor
            overlayView.strokeWidth = elementState.border.toFloat()

            val drawCircle = elementState.crop == "circle"
            overlayView.drawCircle = drawCircle

            // With border > 0, the overlay border is turned on only when a crop is set. For
            // example, border 4 with crop "circle" draws a 4px circle, while border 4 with an
            // empty crop leaves the border off.
            overlayView.enabledBorder = elementState.crop.isNotEmpty()
        } else {
            overlayView.enabledBorder = false
        }

        if (hasMediaContent) {
            // The image is loaded only once the view has been laid out
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                loadImage()
            } else {
                // The listener removes itself before loading, so the deferred load runs once, on
                // the next layout change.
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        v.removeOnLayoutChangeListener(this)

                        loadImage()
                    }
                })
            }

            removeAddIcon()
        } else {
            val request = Glide.with(this)
                    .load(R.drawable.no_resource)

            if (elementState.crop.isNotEmpty()) {
                if (elementState.crop == "circle") {
                    request.circleCrop()
                }
            }

            request.into(imageView)

            showAddIcon()
        }

        // The tint is reapplied on every update and covers whatever drawable is shown, including
        // the placeholder.
        imageView.setColorFilter(elementState.tint, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Builds one Glide request from the current state; updateView calls it only after layout.
     */
    private fun loadImage() {
        if (elementState.source.isNotEmpty()) {
            val request = Glide
                    .with(this)
                    .load(elementState.source)

            if (elementState.blur != 0) {
                // The blur radius comes from elementState.blur, with a sampling factor of 1, so
                // the image is not scaled down before blurring.
                request.apply(RequestOptions.bitmapTransform(BlurTransformation(elementState.blur, 1)))
            }

            if (elementState.crop.isNotEmpty()) {
                if (elementState.crop == "circle") {
                    request.circleCrop()
                }
            }

            // Using the current drawable as the placeholder, with animation turned off, makes a
            // reload replace the image in place without showing a blank view first.
            request.placeholder(imageView.drawable)
            request.dontAnimate()

            request.listener(loadListener)
            request.into(imageView)

            setBackgroundColor(Color.TRANSPARENT)
        } else {
            val request = Glide
                    .with(this)
                    .load(R.drawable.no_resource)

            if (elementState.crop.isNotEmpty()) {
                if (elementState.crop == "circle") {
                    request.circleCrop()
                }
            }

            request.into(imageView)
        }
    }

    /**
     * setSceneScale(1f) runs before the image matrix and the measured sizes are read into a
     * MatrixState; with no drawable, the intrinsic size is recorded as 0.
     */
    override fun saveState(): Element {
        setSceneScale(1f)

        val matrixState = imageView.imageMatrix.let {
            MatrixState(
                    it,
                    imageView.measuredWidth,
                    imageView.measuredHeight,
                    imageView.drawable?.intrinsicWidth ?: 0,
                    imageView.drawable?.intrinsicHeight ?: 0
            )
        }

        val gson = GsonBuilder()
                .registerTypeAdapter(ConstraintLayout.LayoutParams::class.java, ConstraintLayoutParamsAdapter())
                .create()

        // Serializing the params with ConstraintLayoutParamsAdapter and parsing them back gives
        // the copy its own LayoutParams instance; if Gson returns null, the !! below throws.
        val newParams = gson.fromJson(gson.toJson(element.layoutParams), ConstraintLayout.LayoutParams::class.java)

        return element.copy(
                state = elementState.copy(matrixState = matrixState),
                layoutParams = newParams!!
        )
    }

    @SuppressLint("CheckResult")
    override fun restoreState(state: ElementState) {
        super.restoreState(state)

        if (state !is ImageElementState) return

        elementState = state
        updateView()
    }

    /**
     * Passes a copied state through restoreState, so a new source gets the same base restore and
     * updateView as any other state change.
     */
    fun setSource(source: String) {
        restoreState(elementState.copy(source = source))
    }
}
