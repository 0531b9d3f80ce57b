/*
 * Shows a sticker image in a plain ImageView that fills this element view, with an optional
 * circular border stroked in onDraw. updateSticker sets up the border paint and loads stickerUrl
 * when the state reports isUnset; otherwise it loads the source, skipping the load when the source
 * matches loadedUrl. The load listener records the loaded model and its intrinsic size, and
 * restoreState runs updateSticker again after each state change.
 */
package io.meltelor.create.element.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import backstack.Backstack
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.math.max
import app.textelement.Element
import app.textelement.StickerElement
import app.textelement.StickerElementState
import transform.ElementState
import extensions.toPx

@SuppressLint("ViewConstructor")
open class StickerElementView(
        context: Context,
        backstackController: Backstack,
        override val element: StickerElement
) : BaseElementView<StickerElement>(element.id, context, backstackController, 5) {

    var actualSourceWidth = 0
        private set

    var actualSourceHeight = 0
        private set

    /**
     * Model string of the last successful load; it is compared with elementState.source to avoid
     * loading the same image again.
     */
    private var loadedUrl = ""

    /**
     * The larger screen side in pixels, e.g. 2340 on a 1080x2340 display; it is passed to Glide's
     * override, so the source is decoded to fit within a square of that size.
     */
    private val maxDimension: Int

    override val contentView: View
        get() = imageView

    override val contentPadding
        get() = 0f

    var elementState
        get() = element.state as StickerElementState
        private set(value) {
            element.state = value
        }

    private val paint: Paint = Paint()

    private val imageView = ImageView(context).apply {
        id = 2001
    }

    /**
     * Only records the result; returning false lets Glide still place the drawable into imageView.
     */
    private val loadListener = object : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirst: Boolean): Boolean {
            loadedUrl = model as? String ?: ""
            actualSourceWidth = resource?.intrinsicWidth ?: 0
            actualSourceHeight = resource?.intrinsicHeight ?: 0

            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirst: Boolean) = false
    }

    init {
        setPadding(viewParams.paddingLeft, viewParams.paddingTop, viewParams.paddingRight, viewParams.paddingBottom)
        clipToPadding = true

        val displayMetrics = context.resources.displayMetrics

        maxDimension = max(displayMetrics.widthPixels, displayMetrics.heightPixels)

        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        rotation = viewParams.rotation

        // updateSticker runs before imageView is added as a child, and the Glide request targets
        // that same ImageView.
        updateSticker()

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
    }

    @SuppressLint("CheckResult")
    private fun updateSticker() {
        // The paint is set up again on every update, so onDraw always uses the current border
        // colour and width.
        paint.color = elementState.borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = elementState.border.toFloat()

        // The stickerUrl path uses no override and does not check loadedUrl, so it loads again on
        // each update while the state is unset.
        if (elementState.isUnset()) {
            Glide.with(this).load(elementState.stickerUrl)
                    .listener(loadListener)
                    .into(imageView)
        } else if (elementState.source != loadedUrl) {
            // Glide decodes off the calling thread, bounded by maxDimension, and loadListener
            // updates actualSourceWidth and actualSourceHeight.
            Glide.with(this).load(elementState.source)
                    .override(maxDimension)
                    .listener(loadListener)
                    .into(imageView)
        }

        imageView.setColorFilter(elementState.tint, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * setSceneScale(1f) runs before the element is copied with its current state.
     */
    override fun saveState(): Element {
        setSceneScale(1f)

        return element.copy()
    }

    override fun restoreState(state: ElementState) {
        super.restoreState(state)

        if (state !is StickerElementState) return

        elementState = state
        updateSticker()
    }

    /**
     * The ring's radius is half the width minus the border; e.g. width 200 and border 6 give
     * radius 94, stroked 6px wide.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (elementState.border > 0) {
            canvas.drawCircle(centerX, centerY, width / 2f - elementState.border, paint)
        }
    }
}
