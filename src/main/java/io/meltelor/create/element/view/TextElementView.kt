/*
 * Shows one text element as a container that holds a RotatableTextView and draws an optional
 * shaped background behind it. The constructor restores the element's TextElementState, moves the
 * container to the stored position and rotation, and adds the text view constrained to all four
 * parent edges. restoreState pushes text, scaled sizes, style and background from the state onto
 * the views, then refreshes the fill and border paints that onDraw uses for a rectangle, rounded
 * rectangle or circle. For any shape other than NONE, onMeasure and onLayout grow the container by
 * the background's extra space and shift the text view by its start and top parts.
 */
package io.meltelor.create.element.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import backstack.Backstack
import kotlin.math.roundToInt
import io.meltelor.create.ui.view.RotatableTextView
import app.textelement.Element
import app.textelement.TextElement
import app.textelement.TextElementState
import me.ElementControllerImpl
import me.TextController
import transform.ElementState
import app.model.Background.BackgroundShape
import extensions.orDefault

/**
 * The only constructor needs a backstack and an element, so the view can't be inflated from XML;
 * the lint check for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class TextElementView(context: Context, backstackController: Backstack, element: TextElement) :
    BaseElementView<TextElement>(
        element.id,
        context,
        backstackController,
        4
    ) {

    /**
     * Backs the element override, so all state reads and writes go to the instance passed in.
     */
    private val elementModel: TextElement = element
    val controller: TextController = ElementControllerImpl(this, backstackController)
    private val textView = RotatableTextView(context)

    private var laidOut = false

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    override val contentPadding: Float
        get() = 0f

    /**
     * Cast with as: if the element holds a state of another type, reading this throws
     * ClassCastException.
     */
    val elementState: TextElementState
        get() = element.state as TextElementState

    /**
     * Font size times the transform's scale factor, used as pixels; for example 20 at scale 1.5
     * gives 30.
     */
    val scaledFontSize
        get() = elementState.fontSize * element.transform.scaleFactor

    val scaledLetterSpacing
        get() = elementState.fontLetterSpacing * element.transform.scaleFactor

    val scaledLineSpacing
        get() = elementState.fontLineSpacing * element.transform.scaleFactor

    override val contentView: View
        get() = textView

    override val element: TextElement
        get() = elementModel

    init {
        textView.id = 2001
        // State is restored before the text view is added, so it already has its text, size and
        // style.
        restoreState(elementState)
        x = viewParams.x.toFloat()
        y = viewParams.y.toFloat()
        rotation = viewParams.rotation

        // contentPadding is 0 here, so no margins are added around the text view.
        val padding = contentPadding.roundToInt()
        // Size comes from the element's layout params; constraining to all four parent edges
        // centers the text view when that size differs from the parent's.
        val layoutParams = ConstraintLayout.LayoutParams(
            element.layoutParams.width,
            element.layoutParams.height
        )
            .apply {
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                marginStart = padding
                marginEnd = padding
                topMargin = padding
                bottomMargin = padding
            }
        textView.setPadding(
            viewParams.paddingLeft,
            viewParams.paddingTop,
            viewParams.paddingRight,
            viewParams.paddingBottom
        )
        addView(textView, layoutParams)
    }

    override fun restoreState(state: ElementState) {
        super.restoreState(state)
        // Base state is restored for any type; only a TextElementState goes on to update the text
        // view.
        if (state !is TextElementState) return

        // Must come first: elementState and the scaled getters read element.state, so without this
        // they would still use the previous state.
        setElementState(state)
        val text = state.text.orDefault("Text here")
        // Each setter below runs only when its value differs, so a restore that changes nothing
        // leaves the text view's text and metrics untouched.
        if (textView.text != text) {
            textView.text = text
        }
        if (textView.textSize != scaledFontSize) {
            // Pixel unit because the scale factor is already applied, and textSize reports pixels,
            // so the comparison above uses the same unit.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledFontSize)
        }
        if (textView.lineSpacingExtra != scaledLineSpacing) {
            // Multiplier 1 keeps only the extra spacing.
            textView.setLineSpacing(scaledLineSpacing, 1f)
        }
        if (textView.letterSpacing != scaledLetterSpacing) {
            textView.letterSpacing = scaledLetterSpacing
        }
        textView.gravity = elementState.gravity
        textView.typeface = state.getTypeface(context)
        textView.setTextColor(state.fontColor)
        textView.textOrientation = elementState.textOrientation

        // The local val shadows the view's background property, hence this.background and
        // getBackground() below. A drawable gets the tint only when one is set, and its alpha
        // after it is assigned; with no drawable a plain color is used.
        val background = elementState.background
        if (background.drawable != null) {
            if (!background.isBackgroundTintEmpty()) {
                backgroundTintList = background.getBackgroundTintList()
            }
            this.background = background.drawable
            getBackground().alpha = background.alphaValue
        } else {
            setBackgroundColor(background.getAlphaColor())
        }
        textView.isAllCaps = elementState.allCaps
        // Runs last so the paints match this state before the next onDraw.
        applyPaints()
    }

    /**
     * Circle inscribed in the box: a 200 by 100 box gives center (100, 50) and radius 50.
     */
    private fun drawCircleIn(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        paint: Paint
    ) {
        val width = right - left
        val height = bottom - top
        val minDimension = minOf(width, height)

        val centerX = (left + right) / 2
        val centerY = (top + bottom) / 2
        val radius = minDimension / 2
        canvas.drawCircle(centerX, centerY, radius, paint)
    }

    private fun drawRectangle(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        paint: Paint
    ) {
        canvas.drawRect(left, top, right, bottom, paint)
    }

    private fun drawRoundedRect(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radius: Float,
        paint: Paint
    ) {
        val rect = RectF(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    /**
     * Colors and widths change only for enabled parts, so a disabled part's paint keeps its old
     * values; onDraw never uses that paint then.
     */
    private fun applyPaints() {
        val shape = elementState.background.shape
        if (shape == BackgroundShape.NONE) {
            // Do nothing
            return
        }

        val model = elementState.background
        if (model.fill) {
            fillPaint.color = model.fillColor
        }
        if (model.border) {
            borderPaint.color = model.borderColor
            borderPaint.strokeWidth = model.borderWidth
            if (model.borderDash) {
                // Dashes of 10 pixels drawn and 10 skipped; the else clears the effect so the
                // reused paint turns solid again after dashing.
                borderPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            } else {
                borderPaint.setPathEffect(null)
            }
        }
    }

    /**
     * Runs after each layout pass. Moves the text view right and down by the rounded start and top
     * extra space, and sets the measured size to the text view's plus all four extras: 100 by 40
     * with start and end 8 and top and bottom 4 gives 116 by 48. toInt truncates, so 115.2 becomes
     * 115.
     */
    private fun applyInsetOffsets() {
        val shape = elementState.background.shape
        if (shape == BackgroundShape.NONE) {
            // Do nothing
            return
        }

        val model = elementState.background

        textView.offsetLeftAndRight(model.extraSpaceStart.roundToInt())
        textView.offsetTopAndBottom(model.extraSpaceTop.roundToInt())

        val textViewWidth: Int = textView.getMeasuredWidth()
        val textViewHeight: Int = textView.getMeasuredHeight()

        setMeasuredDimension(
            (textViewWidth + model.extraSpaceStart + model.extraSpaceEnd).toInt(),
            (textViewHeight + model.extraSpaceTop + model.extraSpaceBottom).toInt()
        )
    }

    /**
     * onDraw runs before children are drawn, so these shapes sit over the background set in
     * restoreState and under the text. They span the whole view, including the extra space from
     * onMeasure; fill goes first so the border lands on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val model = elementState.background
        val width = width.toFloat()
        val height = height.toFloat()
        when (model.shape) {
            BackgroundShape.ROUND_RECTANGLE -> {
                if (model.fill) {
                    drawRoundedRect(canvas, 0f, 0f, width, height, model.cornerRadius, fillPaint)
                }
                if (model.border) {
                    drawRoundedRect(
                        canvas,
                        0f,
                        0f,
                        width,
                        height,
                        model.cornerRadius,
                        borderPaint
                    )
                }
            }

            BackgroundShape.RECTANGLE -> {
                if (model.fill) {
                    drawRectangle(canvas, 0f, 0f, width, height, fillPaint)
                }
                if (model.border) {
                    drawRectangle(canvas, 0f, 0f, width, height, borderPaint)
                }
            }

            BackgroundShape.CIRCLE -> {
                if (model.fill) {
                    drawCircleIn(canvas, 0f, 0f, width, height, fillPaint)
                }
                if (model.border) {
                    drawCircleIn(canvas, 0f, 0f, width, height, borderPaint)
                }
            }

            else -> Unit
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!laidOut) {
            laidOut = true
        }

        applyInsetOffsets()
    }

    /**
     * For NONE the size from super.onMeasure stands; otherwise it becomes the text view's measured
     * size plus the four extras, the same sum applyInsetOffsets sets after layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val shape = elementState.background.shape
        if (shape == BackgroundShape.NONE) {
            // Do nothing
            return
        }

        val textViewWidth: Int = textView.getMeasuredWidth()
        val textViewHeight: Int = textView.getMeasuredHeight()

        val offsetX = elementState.background.extraSpaceStart
        val offsetY = elementState.background.extraSpaceTop
        setMeasuredDimension(
            (textViewWidth + offsetX + elementState.background.extraSpaceEnd).toInt(),
            (textViewHeight + offsetY + elementState.background.extraSpaceBottom).toInt()
        )
    }

    /**
     * The scene scale is set to 1 before the copy is taken and stays 1 after this returns.
     */
    override fun saveState(): Element {
        setSceneScale(1f)

        return element.copy()
    }

    private fun setElementState(state: TextElementState) {
        element.state = state
    }
}
