/*
 * Grid of color swatches in eight columns, filled with colors from ColorPalette. The color strings
 * are parsed into ARGB ints, and each one is drawn as a tinted circle. The value 0 shows an
 * empty-resource icon instead of a circle. It is also the default selection unless
 * userSelectedDefault is set.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.theme.ColorPalette
import io.meltelor.create.R

class ColorGridView : AssetGridView<Int> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getColumnsCount(): Int = 8

    /**
     * Passes the column count to sampleColors. Color.parseColor throws IllegalArgumentException
     * for any string it cannot parse.
     */
    override fun getAssets(): List<Int> = ColorPalette()
        .sampleColors(getColumnsCount())
        .map(Color::parseColor)

    override fun getSelectorDrawableRes(): Int = R.drawable.selector_circle_accent

    override fun bindImage(view: ImageView, asset: Int) {
        applyColor(view, asset)
    }

    protected fun applyColor(view: ImageView, color: Int) {
        if (color == 0) {
            view.setImageResource(R.drawable.ic_empty_resource_24)
        } else {
            view.setImageResource(R.drawable.shape_circle)
        }
        // When the color is 0, the source alpha is zero, so SRC_ATOP leaves the empty icon's own
        // pixels unchanged.
        view.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.SRC_ATOP
        )
    }

    override fun getDefaultAsset(): Int = userSelectedDefault ?: 0
}
