/*
 * Gives an asset list of gradient swatches eight columns and a circular accent selector. Each
 * swatch is a GradientDrawable built from the item's orientation and colors.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import io.meltelor.create.R
import app.model.Gradient

class GradientListView : AssetListView<Gradient> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Created once per view, so getDefaultAsset returns the same instance on every call.
     */
    private val defaultGradient: Gradient = Gradient()
    private val selectorDrawableRes: Int = R.drawable.selector_circle_accent

    override fun getColumnsCount(): Int {
        return 8
    }

    override fun getSelectorDrawableRes(): Int {
        return selectorDrawableRes
    }

    override fun getDefaultAsset(): Gradient {
        return defaultGradient
    }

    override fun bindView(view: ImageView, data: Gradient) {
        view.setImageDrawable(GradientDrawable(data.orientation, data.colors))
    }
}
