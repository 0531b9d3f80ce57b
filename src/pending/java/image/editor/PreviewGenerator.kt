package image.editor

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import app.filter.AlphaAdjuster
import app.filters2.FilteredBitmap
import com.bumptech.glide.Glide
import gpufilters.GpuFilter
import imageload.DecodeFormat
import io.meltelor.image.model.Filter
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.cyberagent.android.gpuimage.GPUImage
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.CompletableSubject

/**
 * Height defaults to 80% of width: the default width 100 gives 80.
 */
internal class PreviewGenerator(private val context: Context, private val image: String, private val width: Int = 100, private val height: Int = (width * .8).toInt()) {

    private val readySubject = CompletableSubject.L()
    /**
     * Set together with completing readySubject, after the decode block has assigned bitmap.
     */
    private val initialized = AtomicBoolean()
    private val requestManager = Glide.with(context)

    /**
     * Reading this before decoding finishes throws UninitializedPropertyAccessException;
     * showPreview checks initialized first.
     */
    private lateinit var bitmap: Bitmap

    init {
        Completable.j { emitter ->
            bitmap = requestManager
                .j()
                .G0(image)
                .k(DecodeFormat.PREFER_RGB_565)
                .c()
                .K0(height, width)
                .get()
            emitter.onComplete()
            EditorLog.debug("PreviewGenerator initialization complete")
        }
        .o {
            initialized.set(true)
            readySubject.onComplete()
        }
        .D(Schedulers.c())
        .B()
    }

    fun previewFilter(filter: Filter, view: ImageView) {
        FilteredBitmap.load(context, filter)
            .E(AndroidSchedulers.a())
            .q { bitmap ->
                val operation = AlphaAdjuster(bitmap)
                // Full intensity is set before the filter is rendered onto the preview.
                operation.applyValue(100)
                showPreview(bitmap, view)
            }
            .H()
    }

    private fun renderFiltered(gpuFilter: GpuFilter?): Bitmap {
        if (gpuFilter != null) {
            val gpuImage = GPUImage(context)
            gpuImage.o(gpuFilter)
            gpuImage.n()
            // Falls back to the unfiltered source when GPU rendering returns null.
            return gpuImage.j(bitmap) ?: bitmap
        }
        else {
            return bitmap
        }
    }

    fun showPreview(gpuFilter: GpuFilter?, view: ImageView) {
        // Once decoded, rendering runs synchronously on the calling thread.
        if (initialized.get())
            view.setImageBitmap(renderFiltered(gpuFilter))
        else {
            // Before then, each request waits for readySubject, so renderFiltered never reads
            // bitmap early.
            readySubject
                .g(Single.i { Single.h<Bitmap> { emitter -> emitter.onSuccess(renderFiltered(gpuFilter))} })
                .K(Schedulers.a())
                .E(AndroidSchedulers.a())
                .q { bitmap -> view.setImageBitmap(bitmap) }
                .H()

        }
    }

}
