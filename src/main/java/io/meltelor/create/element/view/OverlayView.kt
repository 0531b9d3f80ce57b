/*
 * Draws an optional border over its bounds, either a circle or a rectangle, with one stroke paint
 * that follows borderColor and strokeWidth. Each property setter invalidates, so a change shows on
 * the next draw. Nothing is drawn while enabledBorder is false.
 */
package io.meltelor.create.element.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class OverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    // Paint for drawing the border
    private val borderPaint = Paint()

    var drawCircle: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var enabledBorder: Boolean = false
        set(value) {
            field = value
            invalidate()
        }


    // Border color
    var borderColor: Int = Color.RED
        get() = field
        set(value) {
            field = value
            borderPaint.color = value
            invalidate()
        }

    // Border stroke width in pixels
    var strokeWidth: Float = 5f
        get() = field
        set(value) {
            field = value
            borderPaint.strokeWidth = value
            invalidate()
        }


    init {

        // Initialize paint with default properties
        borderPaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            color = borderColor
            // Qualified so it reads the view's property, not Paint's own strokeWidth inside apply.
            strokeWidth = this@OverlayView.strokeWidth
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!enabledBorder) {
            return
        }

        if (drawCircle) {
            // The radius is reduced by half the stroke so the stroke stays inside the view. A
            // 100x80 view with a 5 px stroke gets radius 40 - 2.5 = 37.5, centered at (50, 40).
            val radius = (minOf(width, height) / 2f) - (strokeWidth / 2f)
            canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
        } else {
            // Inset the rectangle by half the stroke width to keep it fully visible
            val inset = strokeWidth / 2f
            canvas.drawRect(
                inset,
                inset,
                width - inset,
                height - inset,
                borderPaint
            )
        }
    }

}
