package app.motion.render

import android.content.Context
import android.graphics.Bitmap
import app.bitmap.BitmapProvider
import app.motion.MotionRendererConfig
import b0.h_2
import b0.i_2
import c0.j_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException

class GlideBitmapRenderer(
  private val context: Context,
  private val config: MotionRendererConfig
) : BitmapProvider {
  
  private var data = ""
  /**
   * Starts with a blank RGB_565 bitmap, which has no alpha, so getBitmap has a frame before any
   * load.
   */
  private var bitmap: Bitmap? =
    Bitmap.createBitmap(config.size.width, config.size.height, Bitmap.Config.RGB_565)
  
  override fun getBitmap(presentationTimeUs: Long): Bitmap {
    // The same bitmap instance is returned for every timestamp until a load replaces it.
    return bitmap ?: Bitmap.createBitmap(config.size.width, config.size.height, Bitmap.Config.RGB_565)
  }
  
  /**
   * Blocks until the load finishes, and Glide rejects this on the main thread. If get() throws,
   * the previous bitmap is kept.
   */
  fun loadBitmap(data: String) {
    this.data = data
    
    bitmap = Glide.with(context)
      .asBitmap()
      .load(data)
      .h(m.a_2.b)
      .a(
        i_2
          .r0(config.size.width, config.size.height)
          .c()
      )
      .submit()
      .get()
  }
  
  fun loadAsync(data: String, listener: () -> Unit) {
    this.data = data
    
    ii.b_2.j {
      Glide.with(context)
        .asBitmap()
        .load(data)
        .h(m.a_2.b)
        .a(
          i_2
            .r0(config.size.width, config.size.height)
            .c()
        )
        .o0(BitmapLoadListener(it, this))
        .submit()
      
    }
      .D(ki.a_2.a())
      .y(ki.a_2.a())
      .o {
        listener.invoke()
      }
      .B()
  }
  
  class BitmapLoadListener constructor(
    private val emitter: ii.c_2,
    private val renderer: GlideBitmapRenderer
  ) : h_2<Bitmap> {
    override fun a(e: GlideException?, model: Any?, target: j_2<Bitmap>?, isFirstResource: Boolean): Boolean {
      // A null exception is replaced, so the emitter always receives a Throwable naming the model.
      emitter.onError(e ?: Throwable("GlideException. onLoadFailed $model"))
      return true
    }
    
    override fun j(resource: Bitmap, model: Any?, target: j_2<Bitmap>?, dataSource: k.a_2?, isFirstResource: Boolean): Boolean {
      // The bitmap is stored before completion, so code that runs on completion sees the new
      // frame.
      renderer.bitmap = resource
      emitter.onComplete()
      return false
    }
  }
  
}
