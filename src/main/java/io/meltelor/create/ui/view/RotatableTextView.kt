/*
 * Text view that can draw its text rotated. DEFAULT uses normal drawing, while UP, DOWN and CUSTOM
 * draw the text layout directly onto a transformed canvas. The orientation and angle come from XML
 * attributes or from the textOrientation setter, which re-measures and redraws when the value
 * changes. onMeasure swaps or squares the measured size so the rotated text has room, and onDraw
 * applies the matching transform.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.meltelor.create.R
import kotlin.math.max

class RotatableTextView : AppCompatTextView {

  enum class TextOrientation {
    DEFAULT,
    UP,
    DOWN,
    CUSTOM
  }

  var textPaint: TextPaint = paint

  var textOrientation: TextOrientation = TextOrientation.DEFAULT
    set(value) {
      if (field != value) {
        field = value
        requestLayout()
        invalidate()
      }
    }

  private var textRotation: Float = 0f

  constructor(context: Context) : super(context)

  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    readAttributes(attributeSet)
  }

  constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
    context,
    attributeSet,
    defStyle
  ) {
    readAttributes(attributeSet)
  }

  private fun readAttributes(attributeSet: AttributeSet?) {
    if (attributeSet != null) {
      val styledAttrs = context.obtainStyledAttributes(attributeSet, R.styleable.RotatableTextView, 0, 0)
      // The integer attribute picks the enum by declaration order, from 0 for DEFAULT to 3 for
      // CUSTOM; a value outside 0..3 throws. Only the two- and three-argument constructors read
      // attributes.
      textOrientation = TextOrientation.values()[styledAttrs.getInt(R.styleable.RotatableTextView_textOrientation, 0)]
      textRotation = styledAttrs.getFloat(R.styleable.RotatableTextView_textRotation, 0f)
      styledAttrs.recycle()
    }
  }

  override fun onDraw(canvas: Canvas) {
    if (textOrientation == TextOrientation.DEFAULT) {
      super.onDraw(canvas)
    } else {
      textPaint.color = currentTextColor
      textPaint.drawableState = drawableState

      canvas.save()
      when (textOrientation) {
        TextOrientation.UP -> {
          // Moving the origin to the bottom-left corner and then turning -90 degrees makes the
          // text run upward from the bottom edge. DOWN mirrors this from the top-right corner.
          canvas.translate(0f, height.toFloat())
          canvas.rotate(-90f)
        }
        TextOrientation.DOWN -> {
          canvas.translate(width.toFloat(), 0f)
          canvas.rotate(90f)
        }
        TextOrientation.CUSTOM -> {
          canvas.translate(0f, height.toFloat())
          // textRotation is in degrees and is negated, so a positive value turns the text
          // counterclockwise about the bottom-left corner.
          canvas.rotate(-1 * textRotation)
        }
        TextOrientation.DEFAULT -> {
        }
      }

      canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
      layout.draw(canvas)
      canvas.restore()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    when (textOrientation) {
      TextOrientation.DEFAULT -> setMeasuredDimension(measuredWidth, measuredHeight)
      TextOrientation.UP -> setMeasuredDimension(measuredHeight, measuredWidth)
      TextOrientation.DOWN -> setMeasuredDimension(measuredHeight, measuredWidth)
      TextOrientation.CUSTOM -> {
        // Example: a text measured at 300 by 40 is given a 300 by 300 square.
        val desiredDimension = max(measuredHeight, measuredWidth)
        setMeasuredDimension(desiredDimension, desiredDimension)
      }
    }
  }
}
