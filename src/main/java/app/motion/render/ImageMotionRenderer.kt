/*
 * Shows an image in the inherited layout so that MotionRenderer draws it into frames. prepare
 * loads a bitmap at the configured size on the caller's thread and blocks until it is done, then
 * switches to the main dispatcher to set it on the view. prepareAsync has Glide load straight into
 * the view on the main thread. It runs the listener when the emitter completes, which
 * DrawableLoadListener does on both success and failure.
 */
package app.motion.render

import android.content.Context
import android.graphics.drawable.Drawable
import app.motion.MotionRendererConfig
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import binding.DebugImageBinding
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageMotionRenderer(context: Context, config: MotionRendererConfig)
  : MotionRenderer<DebugImageBinding, String>(context, config) {
  
  /**
   * Bound to the inherited layout, so that layout must contain the views DebugImageBinding
   * expects.
   */
  val binding: DebugImageBinding = DebugImageBinding.bind(layout)
  
  suspend fun prepare(data: String) {
    setData(data)
    // get() blocks until the bitmap is decoded, and Glide does not allow this on the main thread,
    // so only the view update below switches to Main.
    val bitmap = Glide.with(context)
      .asBitmap()
      .load(data)
      .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).apply(
        RequestOptions
          .overrideOf(config.size.width, config.size.height)
          .centerCrop()
      ).submit()
      .get()
    withContext(Dispatchers.Main) {
      binding.debugImage.setImageBitmap(bitmap)
    }
  }
  
  fun prepareAsync(data: String, listener: () -> Unit) {
    setData(data)
    
    io.reactivex.rxjava3.core.Completable.create {
      Glide.with(context)
        .load(data)
        .listener(DrawableLoadListener(it))
        .into(binding.debugImage)
    }.subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
      .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
      .doOnComplete {
        listener.invoke()
      }.subscribe()
  }
  
  /**
   * On failure it returns true and completes the emitter. On success it completes the
   * emitter.
   */
  class DrawableLoadListener constructor(private val emitter: io.reactivex.rxjava3.core.CompletableEmitter) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
      emitter.onComplete()
      return true
    }
    
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
      emitter.onComplete()
      return false
    }
  }
  
}
