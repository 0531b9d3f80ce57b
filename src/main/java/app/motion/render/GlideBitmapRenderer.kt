/*
 * Supplies video frames as one still bitmap that Glide loads and then scales and center-crops to
 * the configured size. Until a load finishes, getBitmap returns a blank RGB_565 bitmap of that
 * size, and each call returns the same bitmap whatever the presentation time. loadBitmap loads
 * synchronously and blocks its thread. loadAsync starts the load on the main thread, and
 * BitmapLoadListener stores the result in the bitmap field and then completes the Completable so
 * the caller's listener runs.
 */
package app.motion.render

import android.content.Context
import android.graphics.Bitmap
import app.bitmap.BitmapProvider
import app.motion.MotionRendererConfig
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException

class GlideBitmapRenderer(
  private val context: Context,
  private val config: MotionRendererConfig
) : BitmapProvider {
  
  private var data = ""
  /**
   * Starts as a blank frame so getBitmap has something to return before any load; each finished
   * load replaces it.
   */
  private var bitmap: Bitmap? =
    Bitmap.createBitmap(config.size.width, config.size.height, Bitmap.Config.RGB_565)
  
  override fun getBitmap(presentationTimeUs: Long): Bitmap {
    return bitmap ?: Bitmap.createBitmap(config.size.width, config.size.height, Bitmap.Config.RGB_565)
  }
  
  fun loadBitmap(data: String) {
    this.data = data
    
    // submit().get() waits for the decoded bitmap, so this call blocks until Glide finishes and
    // throws if the load fails.
    bitmap = Glide.with(context)
      .asBitmap()
      .load(data)
      .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
      .apply(
        RequestOptions
          .overrideOf(config.size.width, config.size.height)
          .centerCrop()
      )
      .submit()
      .get()
  }
  
  fun loadAsync(data: String, listener: () -> Unit) {
    this.data = data
    
    io.reactivex.rxjava3.core.Completable.create {
      Glide.with(context)
        .asBitmap()
        .load(data)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
        .apply(
          RequestOptions
            .overrideOf(config.size.width, config.size.height)
            .centerCrop()
        )
        .listener(BitmapLoadListener(it, this))
        .submit()
      
    }
      .subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
      .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
      .doOnComplete {
        listener.invoke()
      }
      .subscribe({ }, { })
  }
  
  class BitmapLoadListener constructor(
    private val emitter: io.reactivex.rxjava3.core.CompletableEmitter,
    private val renderer: GlideBitmapRenderer
  ) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
      emitter.onError(e ?: Throwable("GlideException. onLoadFailed $model"))
      // Returning true stops Glide from also reporting the failure to the target; the error goes
      // to the Completable instead.
      return true
    }
    
    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
      renderer.bitmap = resource
      emitter.onComplete()
      return false
    }
  }
  
}
