/*
 * Renders small filter previews of one image into ImageViews. The constructor starts loading a
 * width-by-height, center-cropped RGB_565 copy of the image on an io thread. Until that load
 * finishes, showPreview waits on readySubject and renders on a computation thread; after it,
 * showPreview renders at once on the caller's thread. previewFilter first fetches the filter's
 * lookup filter and then goes through showPreview.
 */
package image.editor

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import app.filter.AlphaAdjuster
import app.filters2.FilteredBitmap
import com.bumptech.glide.Glide
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import com.bumptech.glide.load.DecodeFormat
import io.meltelor.image.model.Filter
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.cyberagent.android.gpuimage.GPUImage
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.CompletableSubject

/**
 * height defaults to 80% of width, truncated, so the default width of 100 gives 80.
 */
class PreviewGenerator(private val context: Context, private val image: String, private val width: Int = 100, private val height: Int = (width * .8).toInt()) {

    private val readySubject = CompletableSubject.create()
    private val initialized = AtomicBoolean()
    private val requestManager = Glide.with(context)

    private lateinit var bitmap: Bitmap

    init {
        // submit().get() blocks, which is why this runs on Schedulers.io(). If loading fails,
        // initialized stays false and readySubject never completes, so previews waiting on it
        // never appear.
        Completable.create { emitter ->
            bitmap = requestManager
                .asBitmap()
                .load(image)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .submit(width, height)
                .get()
            emitter.onComplete()
            EditorLog.debug("PreviewGenerator initialization complete")
        }
        .doOnComplete {
            initialized.set(true)
            readySubject.onComplete()
        }
        .subscribeOn(Schedulers.io())
        .subscribe({}, { e -> EditorLog.debug("PreviewGenerator initialization failed: $e") })
    }

    fun previewFilter(filter: Filter, view: ImageView) {
        FilteredBitmap.filteredBitmap(context, filter)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { lookupFilter ->
                val operation = AlphaAdjuster(lookupFilter)
                // Applies the value 100 to the lookup filter through AlphaAdjuster before it is
                // rendered.
                operation.applyValue(100)
                showPreview(lookupFilter, view)
            }
            .subscribe()
    }

    /**
     * Builds a new GPUImage per call and falls back to the unfiltered bitmap when the filter is
     * null or rendering returns null; bitmap must already be loaded.
     */
    private fun renderFiltered(gpuFilter: GPUImageFilter?): Bitmap {
        if (gpuFilter != null) {
            val gpuImage = GPUImage(context)
            gpuImage.setFilter(gpuFilter)
            gpuImage.requestRender()
            return gpuImage.getBitmapWithFilterApplied(bitmap) ?: bitmap
        }
        else {
            return bitmap
        }
    }

    fun showPreview(gpuFilter: GPUImageFilter?, view: ImageView) {
        if (initialized.get())
            view.setImageBitmap(renderFiltered(gpuFilter))
        else {
            // defer delays rendering until readySubject completes, by which point bitmap has been
            // assigned.
            readySubject
                .andThen(Single.defer { Single.create<Bitmap> { emitter -> emitter.onSuccess(renderFiltered(gpuFilter))} })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { bitmap -> view.setImageBitmap(bitmap) }
                .subscribe()

        }
    }

}
