/*
 * Provides the shared base for editor element views: a ConstraintLayout that copies its element's
 * Transform onto its own layout size, position and rotation, and draws a padded filled and stroked
 * box when type is 0. Layout is applied lazily: requestLayoutUpdate raises a flag, and the next
 * onLayout clears it and calls applyLayoutConfig. If the Transform is empty, applyLayoutConfig
 * first fills it from the view's current geometry. updateTransform and setSceneScale write new
 * values into the element, and a locked view refuses updateTransform. Helpers add or remove an
 * add-photo icon by a fixed view id and load a background from a texture, gradient, drawable or
 * color.
 */
package io.meltelor.create.element.view

import backstack.Backstack
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.meltelor.create.R
import app.textelement.Element
import app.textelement.ViewParams
import app.log3.AppLog
import transform.ElementState
import transform.Transform
import app.model.Background
import kotlin.math.roundToInt

abstract class BaseElementView<T : Element>(
    id: Int,
    context: Context,
    protected val backstackController: Backstack?,
    open val type: Int = 0
) : ConstraintLayout(context), SavableElementView {

    // Attributes and style are not used; the view starts with id 0 and no backstack
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(0, context, null)

    protected val idleElementPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorStroke)
        style = Paint.Style.FILL
    }

    protected val strokePaint: Paint = Paint().apply {
        color = Color.RED
        style = Paint.Style.STROKE
        // The width is in density-independent units: 3 dp is 9 px at density 3.
        strokeWidth = 3f * resources.displayMetrics.density
    }

    protected val debugPaint: Paint = Paint().apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }

    @SuppressLint("ResourceType")
    private val sizeIcon: View = ImageView(context).apply {
        this.id = 1001
        setImageResource(R.drawable.ic_photo_size)
        imageTintList = ColorStateList.valueOf(Color.BLACK)
    }

    private val addIcon: View = ImageView(context).apply {
        // The fixed id 1002 lets showAddIcon and removeAddIcon find this icon among the children
        // through findViewById.
        this.id = 1002
        setImageResource(R.drawable.ic_add_photo_24)
        imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.colorPrimaryDark)
        )
    }

    abstract val element: T
    abstract val contentView: View
    /**
     * Inset of the drawn box from each edge, 12 dp unless a subclass overrides it.
     */
    protected open val contentPadding: Float
        get() = 12f * resources.displayMetrics.density

    /**
     * Padding on both sides and a further 50 px are taken off. For example, a 300 px high
     * transform at density 2 gives 300 - 48 - 50 = 202.
     */
    protected val contentHeight: Float
        get() = element.transform.height - 2f * contentPadding - 50f

    protected val contentWidth: Float
        get() = element.transform.width - 2f * contentPadding - 50f

    open var snapped: Boolean = false
    open var locked: Boolean = false
    open var active: Boolean = false
        @SuppressLint("ResourceType")
        set(value) {
            // Setting the same value again returns early with no redraw. Turning the flag off also
            // removes any child with id 1001.
            if (field == value)
                return
            field = value
            if (!field) {
                findViewById<View?>(1001)?.let {
                    removeView(it)
                }
            }
            postInvalidate()
        }


    /**
     * Raised by requestLayoutUpdate and cleared in onLayout, so applyLayoutConfig runs once per
     * request, on the next layout pass.
     */
    private var layoutPending = false

    /**
     * The scene scale applied last; setSceneScale divides by it to get the step from the old scale
     * to the new one.
     */
    private var scale = 1f

    val transform: Transform
        get() = element.transform
    val viewParams: ViewParams
        get() = element.viewParams


    /**
     * The center in parent coordinates: the view's x or y position plus half its measured size.
     */
    open val centerX: Float
        get() {
            return x + measuredWidth / 2f
        }
    open val centerY: Float
        get() {
            return y + measuredHeight / 2f
        }


    open fun setSceneScale(newScale: Float) {
        // Layout params are multiplied by the ratio to the previous scale, not by the absolute
        // value. Going from 2 to 3 multiplies them by 1.5, so repeated calls do not compound.
        val scale = newScale / this.scale
        this.scale = newScale
        setTransform(transform.scale(newScale))
        element.layoutParams.apply {
            // Only positive sizes are scaled, so 0 and the negative MATCH_PARENT and WRAP_CONTENT
            // values are kept. Margins are rounded, so 15 scaled by 1.5 becomes 23.
            if (width > 0)
                width = (width * scale).roundToInt()
            if (height > 0)
                height = (height * scale).roundToInt()
            bottomMargin = (bottomMargin * scale).roundToInt()
            topMargin = (topMargin * scale).roundToInt()
            marginStart = (marginStart * scale).roundToInt()
            leftMargin = (leftMargin * scale).roundToInt()
            marginEnd = (marginEnd * scale).roundToInt()
            rightMargin = (rightMargin * scale).roundToInt()
        }
    }

    init {
        // ViewGroups skip onDraw by default; clearing this flag lets the box in onDraw appear.
        setWillNotDraw(false)
        this.id = id
        // Marks layout as pending, so the first onLayout copies the transform onto the view.
        requestLayoutUpdate()
    }

    protected open fun applyLayoutConfig(): Boolean {
        // Without layout params there is nothing to update, so it returns false and
        // updateTransform reports that.
        if (layoutParams == null)
            return false
        AppLog.logger.debug("BaseElementView. applyLayoutConfig (${transform.width}x${transform.height}) scale ${transform.scaleFactor}")
        // An empty transform is seeded from the view's current geometry, so the block below then
        // reapplies those same values.
        if (transform.isEmpty()) {
            transform.height = height
            transform.width = width
            transform.x = x
            transform.y = y
            transform.rotation = rotation
        }
        // A locked view keeps its size and position; at most its transform data is seeded above.
        if (!locked && transform.isEmpty().not()) {
            val params = layoutParams as? ConstraintLayout.LayoutParams
            params?.let {
                // TextElementView keeps its own layout size; only position and rotation are
                // applied to it.
                if (this !is TextElementView) {
                    it.width = transform.width
                    it.height = transform.height
                }
                x = transform.x
                y = transform.y
                rotation = transform.rotation
            }
            // Reassigning the layout params makes the parent lay the view out again with the new
            // size.
            layoutParams = params
            AppLog.logger.debug("BaseElementView. Snap. transform update (${x}x${y})")
        }
        return true
    }

    /**
     * This only raises the flag; the work happens in the next onLayout, so it takes effect only
     * after a layout pass.
     */
    fun requestLayoutUpdate() {
        layoutPending = true
    }

    protected fun showAddIcon() {
        // Keeps at most one add icon: it returns if a child with id 1002 already exists.
        if (findViewById<View?>(1002) != null)
            return
        val params = ConstraintLayout.LayoutParams(0, 0)
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.width = 50
        params.height = 50
        // Constrained to all four parent edges, the 50x50 px icon sits centered. A uiHint shifts
        // it by bias, so "bottom" puts it 90% of the way down the free vertical space. Any other
        // hint leaves it centered.
        when (viewParams.uiHint) {
            "bottom" -> params.verticalBias = 0.9f
            "top" -> params.verticalBias = 0.1f
            "left" -> params.horizontalBias = 0.1f
            "right" -> params.horizontalBias = 0.9f
            else -> {}
        }
        addView(addIcon, params)
        postInvalidate()
    }

    open fun restoreState(state: ElementState) {
    }

    protected fun removeAddIcon() {
        findViewById<View?>(1002)?.let {
            removeView(it)
        }
        postInvalidate()
    }

    fun setTransform(value: Transform) {
        element.transform = value
    }

    fun setViewParams(value: ViewParams) {
        element.viewParams = value
    }

    open fun canDrag(): Boolean = false

    /**
     * When the view is not locked, the element's transform is replaced even if applyLayoutConfig
     * then returns false for lack of layout params.
     */
    open fun updateTransform(transform: Transform): Boolean {
        if (locked)
            return false
        setTransform(transform)
        return applyLayoutConfig()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only type 0 draws the box: a fill, then a red stroke over the same rectangle inset by
        // contentPadding. With 24 px padding on a 200 px wide view, the box spans 24 to 176.
        if (type == 0) {
            canvas.drawRect(
                contentPadding,
                contentPadding,
                width - contentPadding,
                height - contentPadding,
                idleElementPaint
            )
            canvas.drawRect(
                contentPadding,
                contentPadding,
                width - contentPadding,
                height - contentPadding,
                strokePaint
            )
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        AppLog.logger.debug("BaseElementView. onLayout $changed $left $top $right $bottom - $layoutPending")
        // The flag is cleared before applying, so the layout that applyLayoutConfig itself
        // triggers does not apply the config again.
        if (layoutPending) {
            layoutPending = false
            applyLayoutConfig()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppLog.logger.debug("BaseElementView. ${this::class.simpleName}:onMeasure (${MeasureSpec.getSize(widthMeasureSpec)}x${MeasureSpec.getSize(heightMeasureSpec)})")
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    protected fun setBackground(background: Background) {
        // The source is chosen in priority order: texture URI, then gradient, then drawable, then
        // plain color.
        if (background.textureUri.isNullOrEmpty().not()) {
            val requestManager = Glide.with(this@BaseElementView)
            // For android.resource URIs the last path segment is parsed as the numeric resource id
            // and loaded as a resource; other URIs go to Glide as strings.
            val request = if (background.textureUri!!.startsWith("android.resource://")) {
                val resId = Uri.parse(background.textureUri).lastPathSegment!!.toInt()
                requestManager.load(resId)
            } else {
                requestManager.load(background.textureUri)
            }
            // Sized to the view's current width and height, and center-cropped to fill them.
            request.override(width, height)
                .centerCrop()
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // This resolves to View.setBackground(Drawable), not this method, because
                        // the argument type differs.
                        setBackground(resource)
                    }

                    // Left empty, so clearing the request does not reset the background.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else if (background.gradient != null) {
            setBackground(
                GradientDrawable(
                    background.gradient.orientation,
                    background.gradient.colors
                )
            )
        } else if (background.drawable != null) {
            setBackground(background.drawable)
        } else {
            setBackgroundColor(background.color)
        }
    }
}
