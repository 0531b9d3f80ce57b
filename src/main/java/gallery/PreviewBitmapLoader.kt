/*
 * Loads a post's display image through Glide as a Bitmap and hands it to a callback once it is
 * ready.
 */
package gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.meltelor.model.Post

/**
 * Loads the image a post shows in the grid as a bitmap.
 */
class PreviewBitmapLoader {

    fun load(context: Context, post: Post, onLoaded: (Bitmap) -> Unit) {
        val path = post.displayUrl
        // A null or empty URL returns at once, and onLoaded is never called.
        if (path.isNullOrEmpty()) return
        Glide.with(context)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onLoaded(resource)
                }

                // The target keeps no bitmap of its own, so clearing needs no work here.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
