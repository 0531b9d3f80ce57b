/*
 * Renders a Scene to a Bitmap offscreen by driving a SceneEditorView that is never attached to a
 * window. setData must come first: it sizes, measures and lays out the view from the scene's
 * canvas params. render then creates a bitmap of that size and waits one second on the main
 * thread. DrawTask then re-measures the view, draws it into the bitmap and passes the result to
 * the callback.
 */
package app.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.ViewCompat
import app.model.Scene
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.meltelor.create.ui.view.SceneEditorView
import java.util.concurrent.TimeUnit
import app.log3.AppLog

class ImageRenderer(context: Context) {

    /**
     * Fallback size that render uses if setData was never called.
     */
    private var imageWidth: Int = 1080
    private var imageHeight: Int = 1920
    private val sceneEditor = SceneEditorView(context)

    /**
     * Built once at construction, so every log line repeats the layout state from that moment.
     */
    private val debugInfo =
        "isLayoutRequested: ${sceneEditor.isLayoutRequested} " +
                "ViewCompat.isLaidOut(this): ${ViewCompat.isLaidOut(sceneEditor)}"

    fun setData(scene: Scene) {
        AppLog.logger.verbose("ImageRenderer. setData $debugInfo")

        imageWidth = scene.canvasParams.width
        imageHeight = scene.canvasParams.height

        // Always 1.0 for a non-zero width, because imageWidth was just set to that width (for
        // example, 1080 / 1080f). A width of 0 gives NaN.
        val zoomVal = imageWidth / scene.canvasParams
            .width.toFloat()

        sceneEditor.controller.loadScene(scene, zoomVal, true)

        AppLog.logger.verbose("ImageRenderer. setData measure")

        sceneEditor.setPadding(
            scene.canvasParams.paddingStart,
            scene.canvasParams.paddingTop,
            scene.canvasParams.paddingEnd,
            scene.canvasParams.paddingBottom
        )

        // EXACTLY specs force the view to the canvas size; layout then places it at the origin so
        // draw has bounds.
        sceneEditor.measure(
            View.MeasureSpec.makeMeasureSpec(
                imageWidth, View
                    .MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                imageHeight, View
                    .MeasureSpec.EXACTLY
            )
        )
        sceneEditor.layout(0, 0, imageWidth, imageHeight)
    }

    fun render(onComplete: (Bitmap) -> Unit) {
        AppLog.logger.verbose("ImageRenderer. OnRender attempt $debugInfo")

        // This check only logs; the draw below is scheduled either way and does not wait for the
        // listener.
        if (ViewCompat.isLaidOut(sceneEditor) && sceneEditor
                .isLayoutRequested
            .not()
        ) {
            AppLog.logger.verbose("ImageRenderer. doOnLayout $debugInfo")
        } else {
            sceneEditor.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed on its first call so it fires once.
                    view.removeOnLayoutChangeListener(this)
                    AppLog.logger.verbose("ImageRenderer. doOnLayout $debugInfo")
                }
            })
        }

        // ARGB_8888 costs four bytes a pixel, about 8.3 MB for 1080 × 1920.
        Single.create { emitter: SingleEmitter<Bitmap> ->
            val bitmap = Bitmap.createBitmap(
                imageWidth, imageHeight,
                Bitmap.Config.ARGB_8888
            )
            // Draw after a one second delay
            Completable.timer(1000, TimeUnit.MILLISECONDS, io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(DrawTask(this, bitmap, emitter))
                .subscribe({ }, emitter::onError)
        }.doOnSuccess {
            // Reached only on success. An exception thrown by DrawTask reaches emitter.onError
            // through the timer subscription, and the empty error consumer below ends it there, so
            // onComplete is not called.
            onComplete.invoke(it!!)
        }
            .subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    /**
     * renderer must be an ImageRenderer or run throws ClassCastException; render passes itself.
     */
    class DrawTask(
        private val renderer: Any?,
        private val bitmap: Bitmap,
        private val emitter: SingleEmitter<Bitmap>
    ) : io.reactivex.rxjava3.functions.Action {
        override fun run() {
            val canvas = Canvas(bitmap)
            AppLog.logger.verbose("ImageRenderer. draw to canvas")
            (renderer as ImageRenderer).apply {
                // Measures again to the bitmap's size, which was taken from imageWidth and
                // imageHeight when render ran.
                sceneEditor.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        canvas.width,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        canvas.height,
                        View.MeasureSpec.EXACTLY
                    )
                )
                sceneEditor.draw(canvas)
            }
            // Completing the Single here hands the bitmap to onComplete.
            emitter.onSuccess(bitmap)
        }
    }
}
