/*
 * Draws a rectangle, circle or rounded rectangle across the whole view, with an optional fill and
 * border, from a ShapeElementState applied in restoreState. Each setter changes one field,
 * refreshes the two Paint objects through updatePaints and invalidates the view, and onDraw picks
 * the draw routine by shape. When the state names a target view id, onMeasure finds that view in
 * the parent and sizes this view to it plus the extra space on each side. updateTargetBounds then
 * moves this view around the target; onLayout and a layout listener on the target both call it.
 * The listener is added on attach and removed on detach.
 */
package io.meltelor.create.element.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import backstack.Backstack
import controller.ElementController
import controller.ShapeController
import kotlin.math.min
import app.textelement.Element
import app.textelement.ShapeElement
import app.textelement.ShapeElementState
import transform.ElementState

@SuppressLint("ViewConstructor")
open class ShapeElementView(
        context: Context, backstackController: Backstack,
        override val element: ShapeElement
) : BaseElementView<ShapeElement>(element.id, context, backstackController, 7) {

    val controller: ElementController = ShapeController(this, backstackController)

    override val contentPadding: Float
        get() = 0f

    override val contentView: View
        get() = this

    enum class ShapeType {
        RECTANGLE, CIRCLE, ROUND_RECTANGLE
    }

    /**
     * Set either by setTargetView or when onMeasure resolves targetViewId; while it is non-null,
     * it decides this view's size and position.
     */
    private var targetView: View? = null
    /**
     * View.NO_ID means no target. A set id is resolved to a view lazily in onMeasure.
     */
    private var targetViewId = View.NO_ID

    /**
     * Extra space in pixels around the target: 32 left and right, 8 top and bottom by default. The
     * setters only invalidate, so a new size takes effect on the next measure.
     */
    var extraSpaceLeft = 32f
        set(value) {
            field = value
            invalidate()
        }

    var extraSpaceTop = 8f
        set(value) {
            field = value
            invalidate()
        }

    var extraSpaceRight = 32f
        set(value) {
            field = value
            invalidate()
        }

    var extraSpaceBottom = 8f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Drawing flags and values read by onDraw and updatePaints; restoreState overwrites all of
     * them except borderDash.
     */
    private var border = false

    private var shape: ShapeType = ShapeType.RECTANGLE

    private var fillColor = 0

    private var borderColor = Color.BLACK

    private var fill = false

    private var borderWidth = 4f

    private var cornerRadius = 16f

    private var borderDash = false

    private var unusedText = ""

    /**
     * Both paints are created before init runs restoreState, which calls updatePaints on them.
     */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /**
     * The getter casts element.state, so the element must hold a ShapeElementState; the private
     * setter keeps the element and this view in step.
     */
    var elementState
        get() = element.state as ShapeElementState
        private set(value) {
            element.state = value
        }

    /**
     * Applies the element's own state once, so the fields above match it from the start.
     */
    init {
        restoreState(elementState)
    }

    /**
     * Every shape covers the full view bounds, and the fill is drawn first, so the border sits on
     * top of it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width.toFloat()
        val h = height.toFloat()

        when (shape) {
            ShapeType.RECTANGLE -> drawRectangle(canvas, 0f, 0f, w, h)
            ShapeType.CIRCLE -> drawCircle(canvas, 0f, 0f, w, h)
            ShapeType.ROUND_RECTANGLE -> drawRoundRectangle(canvas, 0f, 0f, w, h)
        }
    }

    /**
     * The circle uses half the shorter side and is centred; e.g. a 200x100 view gets radius 50 at
     * (100, 50).
     */
    private fun drawCircle(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        val w = right - left
        val h = bottom - top
        val size = min(w, h)

        val radius = size / 2f
        val cx = (right + left) / 2f
        val cy = (top + bottom) / 2f

        if (fill) {
            canvas.drawCircle(cx, cy, radius, fillPaint)
        }

        if (border) {
            canvas.drawCircle(cx, cy, radius, borderPaint)
        }
    }

    private fun drawRectangle(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        if (fill) {
            canvas.drawRect(left, top, right, bottom, fillPaint)
        }

        if (border) {
            canvas.drawRect(left, top, right, bottom, borderPaint)
        }
    }

    private fun drawRoundRectangle(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        val rect = RectF(left, top, right, bottom)

        if (fill) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        }

        if (border) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint)
        }
    }

    /**
     * Only the parts that are turned on get their paint refreshed; a disabled part keeps its old
     * paint values but is not drawn. A dashed border uses 10px dashes with 10px gaps.
     */
    private fun updatePaints() {
        if (fill) {
            fillPaint.color = fillColor
        }

        if (border) {
            borderPaint.color = borderColor
            borderPaint.strokeWidth = borderWidth

            borderPaint.pathEffect = if (borderDash) DashPathEffect(floatArrayOf(10f, 10f), 0f) else null
        }
    }

    /**
     * Setting a fill colour also turns the fill on; setBorderColor and setBorderWidth likewise
     * turn the border on.
     */
    fun setFillColor(color: Int) {
        fillColor = color
        fill = true

        updatePaints()
        invalidate()
    }

    fun setFill(isFill: Boolean) {
        fill = isFill

        updatePaints()
        invalidate()
    }

    fun setBorder(isBorder: Boolean) {
        border = isBorder

        updatePaints()
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        border = true

        updatePaints()
        invalidate()
    }

    /**
     * onDraw reads the shape and the corner radius straight from the fields, so no paint update is
     * needed.
     */
    fun setShape(newShape: ShapeType) {
        shape = newShape
        invalidate()
    }

    fun setBorderWidth(width: Float) {
        borderWidth = width
        border = true

        updatePaints()
        invalidate()
    }

    fun setBorderDash(dash: Boolean) {
        borderDash = dash

        updatePaints()
        invalidate()
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    /**
     * Moves the listener from the old target to the new one; if this view is not attached yet,
     * onAttachedToWindow adds it. requestLayout lets onMeasure size this view from the new target.
     */
    fun setTargetView(view: View) {
        targetView?.removeOnLayoutChangeListener(layoutListener)
        targetView = view
        if (isAttachedToWindow) targetView?.addOnLayoutChangeListener(layoutListener)
        requestLayout()
    }

    /**
     * Returns a copy of element, whose state is the one last passed through restoreState; values
     * changed only through the setters above are not written into it.
     */
    override fun saveState(): Element {
        setSceneScale(1f)

        return element.copy()
    }

    override fun restoreState(state: ElementState) {
        super.restoreState(state)

        if (state !is ShapeElementState) return

        elementState = state

        // Only the id is kept here; onMeasure looks up the matching view later.
        targetViewId = state.target

        border = state.border
        borderColor = state.borderColor
        borderWidth = state.borderWidth

        fill = state.fill
        fillColor = state.fillColor

        shape = state.shape

        extraSpaceLeft = state.extraSpaceStart
        extraSpaceRight = state.extraSpaceEnd
        extraSpaceTop = state.extraSpaceTop
        extraSpaceBottom = state.extraSpaceBottom
        cornerRadius = state.cornerRadius

        // The background comes from the first available source: a drawable (tinted if a tint is
        // set), a texture uri, or a gradient, each with the stored alpha applied. Otherwise it is
        // a plain colour with the tint cleared.
        if (state.background.drawable != null) {
            if (!state.background.isBackgroundTintEmpty()) {
                backgroundTintList = state.background.getBackgroundTintList()
            }

            background = state.background.drawable
            background.alpha = state.background.alphaValue
        } else if (!state.background.textureUri.isNullOrEmpty()) {
            setBackground(state.background)

            background.alpha = state.background.alphaValue
        } else if (state.background.gradient != null) {
            background = state.background.toGradientDrawable()
            background.alpha = state.background.alphaValue
        } else {
            backgroundTintList = null
            setBackgroundColor(state.background.getAlphaColor())
        }

        // Runs last so the paints pick up all the fields just restored.
        updatePaints()
    }

    /**
     * Any layout change of the target moves this view through updateTargetBounds.
     */
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateTargetBounds()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        targetView?.addOnLayoutChangeListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        targetView?.removeOnLayoutChangeListener(layoutListener)
    }

    /**
     * The lookup runs only while no target view is held and the parent is a ViewGroup; once found,
     * the target is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parent = parent as? ViewGroup

        if (targetViewId != View.NO_ID && targetView == null && parent != null) {
            targetView = parent.findViewById(targetViewId)
            targetView?.addOnLayoutChangeListener(layoutListener)
        }

        if (targetView != null) {
            val width = targetView!!.measuredWidth
            val height = targetView!!.measuredHeight

            // The measure specs are ignored in this branch; e.g. a 300x120 target with extras 32,
            // 8, 32, 8 gives 364x136.
            setMeasuredDimension(
                    (width + extraSpaceLeft + extraSpaceRight).toInt(),
                    (height + extraSpaceTop + extraSpaceBottom).toInt()
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateTargetBounds()
    }

    // Places and sizes this view around the target view, widened by the extra space
    private fun updateTargetBounds() {
        targetView?.let {
            val shapeLeft = it.left - extraSpaceLeft.toInt()
            val shapeTop = it.top - extraSpaceTop.toInt()

            // The offset calls shift the view by the difference without a layout pass; e.g. a
            // target at (100, 50) with extras 32 and 8 puts this view at (68, 42).
            offsetLeftAndRight(shapeLeft - this.left)
            offsetTopAndBottom(shapeTop - this.top)

            val width = targetView!!.measuredWidth
            val height = targetView!!.measuredHeight

            val newWidth = (width + extraSpaceLeft + extraSpaceRight).toInt()
            val newHeight = (height + extraSpaceTop + extraSpaceBottom).toInt()
            // A new layout is requested only when the size differs, so onLayout calling back into
            // this method does not loop.
            if (newWidth != measuredWidth || newHeight != measuredHeight) requestLayout()
        }
    }
}
