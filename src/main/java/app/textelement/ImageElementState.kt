/*
 * Holds an image element's display settings: source, crop, blur and a matrix state, plus a scale
 * type that defaults to FIT_CENTER and a tint that defaults to transparent. It also holds a border
 * width and colour, both 0 unless given.
 */
package app.textelement

import android.graphics.Color
import android.widget.ImageView
import transform.ElementState

data class ImageElementState(val source: String = "",
                             var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
                             var crop: String = "",
                             val blur: Int = 0,
                             var tint: Int = Color.TRANSPARENT,
                             val matrixState: MatrixState = MatrixState.create(),
                             var border: Int = 0,
                             var borderColor: Int = 0) : ElementState() {

    companion object ImageElementStateDefaults {
        fun create() : ImageElementState = ImageElementState()
    }
}
