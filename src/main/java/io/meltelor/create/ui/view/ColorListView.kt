/*
 * Single row of color swatches built on AssetListView, eight cells per row, each a circle tinted
 * with its color. White is the default asset.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import io.meltelor.create.R

class ColorListView : AssetListView<Int> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val defaultColor = Color.WHITE

    override fun getColumnsCount(): Int = 8

    override fun bindView(view: ImageView, asset: Int) {
        applyColor(view, asset)
    }

    protected fun applyColor(view: ImageView, color: Int) {
        // Every color, 0 included, gets the circle drawable. A fully transparent tint under
        // SRC_ATOP leaves the circle as drawn.
        view.setImageResource(R.drawable.shape_circle)
        view.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.SRC_ATOP
        )
    }

    override fun getSelectorDrawableRes(): Int = R.drawable.selector_circle_accent

    override fun getDefaultAsset(): Int = defaultColor
}
