/*
 * Fills an asset grid with gradient swatches. It takes the list from GradientCatalog, uses four
 * columns and a rectangular accent selector, and draws each cell as a GradientDrawable built from
 * the gradient's orientation and colors.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import io.meltelor.create.R
import app.model.Gradient
import app.theme.GradientCatalog

class GradientGridView : AssetGridView<Gradient> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getAssets(): List<Gradient> {
        return GradientCatalog().getGradients()
    }

    override fun getColumnsCount(): Int {
        return 4
    }

    override fun getSelectorDrawableRes(): Int {
        return R.drawable.selector_rect_accent
    }

    override fun bindImage(view: ImageView, data: Gradient) {
        view.setImageDrawable(GradientDrawable(data.orientation, data.colors))
    }

    /**
     * Builds a new default Gradient on every call, not one shared instance.
     */
    override fun getDefaultAsset(): Gradient {
        return Gradient()
    }
}
