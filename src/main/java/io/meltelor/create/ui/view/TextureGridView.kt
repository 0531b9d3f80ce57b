/*
 * Shows selectable texture thumbnails in a four-column grid. getAssets turns each catalog id into
 * an android.resource URI string. bindImage turns that URI back into the numeric id before it
 * hands it to Glide, and passes any other string through unchanged. Every tile is center-cropped
 * and then given 4dp rounded corners.
 */
package io.meltelor.create.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import extensions.dpToPx
import com.bumptech.glide.request.RequestOptions
import app.theme.TextureCatalog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import io.meltelor.create.R

class TextureGridView : AssetGridView<String> {

    override fun getDefaultAsset() = ""

    override fun getSelectorDrawableRes(): Int = R.drawable.selector_round_rect_accent

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getColumnsCount(): Int = 4

    override fun getAssets(): List<String> =
        TextureCatalog().getTextureIds().map { textureId ->
            Uri.parse("android.resource://${context.packageName}/$textureId").toString()
        }

    override fun bindImage(view: ImageView, data: String) {

        val requestManager = Glide.with(view)
        val builder = if (data.startsWith("android.resource://")) {
            // The last path segment is the id that getAssets appended. `!!` throws if the URI has
            // no path, and toInt throws if the segment is not numeric.
            val texId = Uri.parse(data).lastPathSegment!!.toInt()
            requestManager.load(texId)
        } else {
            // Strings without the android.resource scheme go to Glide as they are.
            requestManager.load(data)
        }

        // MultiTransformation applies the crop first and the rounding second, so the corners are
        // cut on the final cropped tile.
        builder.apply(RequestOptions
            .bitmapTransform(
                MultiTransformation(CenterCrop(), RoundedCorners(context.dpToPx(4)))
            ))
            .into(view)
    }
}
