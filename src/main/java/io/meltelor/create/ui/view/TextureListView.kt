/*
 * Shows texture thumbnails in an eight-column list. bindView hands the string directly to Glide
 * with center-crop and 4dp rounded corners. It does not turn android.resource strings into
 * resource ids the way TextureGridView.bindImage does.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import extensions.dpToPx
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import io.meltelor.create.R

class TextureListView : AssetListView<String> {
    override fun getColumnsCount() = 8
    override fun getDefaultAsset() = ""
    override fun getSelectorDrawableRes() = R.drawable.selector_round_rect_accent

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The string is loaded unchanged, so it must be a form Glide can resolve on its own.
     */
    override fun bindView(view: ImageView, data: String) {
        Glide.with(view)
            .load(data)
            .apply(RequestOptions
                .bitmapTransform(
                    MultiTransformation(CenterCrop(), RoundedCorners(context.dpToPx(4)))
                ))
            .into(view)
    }
}
