/*
 * Loads a filter's lookup-table image with Glide and wraps it in a GPUImage lookup filter, handed
 * out as an RxJava Single. filteredBitmap creates a Single whose body, renderFilter, blocks on
 * Glide and emits the Bitmap; map then passes it to fromBitmap, whose constructor stores it as the
 * filter's lookup bitmap.
 */
package app.filters2

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import com.bumptech.glide.Glide
import io.meltelor.image.model.Filter

/**
 * Bitmap loaded for a [Filter].
 */
class FilteredBitmap(bitmap: Bitmap) : GPUImageLookupFilter() {
    init {
        this.bitmap = bitmap
    }

    companion object {
        fun filteredBitmap(
            context: Context,
            filter: Filter
        ): Single<FilteredBitmap> {
            // subscribeOn(io) keeps the blocking Glide call off the caller's thread; the map step
            // runs on that IO thread too.
            return Single
                .create { emitter: SingleEmitter<Bitmap> ->
                    renderFilter(context, filter, emitter)
                }
                .subscribeOn(Schedulers.io())
                .map { bitmap ->
                    fromBitmap(
                        bitmap
                    )
                }
        }

        private fun renderFilter(
            context: Context,
            filter: Filter,
            emitter: SingleEmitter<Bitmap>
        ) {
            // submit().get() blocks until the image loads; if it throws, Single.create passes the
            // exception to onError.
            val bitmap: Bitmap = Glide
                .with(context)
                .asBitmap()
                .load(
                    (if (filter.hasNoLut) filter.lutUrl else filter.lutRes)
                )
                .submit()
                .get()
            emitter.onSuccess(
                (bitmap)
            )
        }

        private fun fromBitmap(bitmap: Bitmap): FilteredBitmap {
            return FilteredBitmap(
                bitmap
            )
        }
    }
}
