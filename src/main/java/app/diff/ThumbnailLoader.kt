package app.diff

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import io.meltelor.model.Media
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Thumbnails of a post's media for notifications.
 */
object ThumbnailLoader {

    /**
     * The media's picture (a video's first frame) as a bitmap, loaded by Glide on the io scheduler.
     * The local file is used when there is one, else the remote one.
     */
    @JvmStatic
    fun loadThumbnail(context: Context, media: Media): Single<Bitmap> = Single.fromCallable {
        Glide.with(context).asBitmap()
            .load(media.localPath.ifEmpty { media.remotePath })
            .submit()
            .get()
    }.subscribeOn(Schedulers.io())

    /**
     * Scales the bitmap, keeping its proportions, to the largest size that fits width x height.
     */
    @JvmStatic
    fun scaleToFit(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scale = min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).roundToInt().coerceAtLeast(1),
            (bitmap.height * scale).roundToInt().coerceAtLeast(1),
            true
        )
    }
}
