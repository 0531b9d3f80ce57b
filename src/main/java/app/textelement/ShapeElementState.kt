package app.textelement

import android.graphics.Color
import android.view.View
import app.model.Background
import io.meltelor.create.element.view.ShapeElementView
import transform.ElementState

/**
 * Defaults give an unfilled, unbordered rectangle; target starts at View.NO_ID and all four
 * extraSpace values at zero.
 */
data class ShapeElementState(
    var shape: ShapeElementView.ShapeType = ShapeElementView.ShapeType.RECTANGLE,
    var fill: Boolean = false,
    var fillColor: Int = 0,
    var border: Boolean = false,
    var borderColor: Int = Color.BLACK,
    var borderWidth: Float = 4f,
    var borderDash: Boolean = false,
    var cornerRadius: Float = 16f,
    var background: Background = Background(),
    var target: Int = View.NO_ID,
    var extraSpaceStart: Float = 0f,
    var extraSpaceEnd: Float = 0f,
    var extraSpaceTop: Float = 0f,
    var extraSpaceBottom: Float = 0f,
) : ElementState()
