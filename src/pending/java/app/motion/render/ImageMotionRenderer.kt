package app.motion.render

import android.content.Context
import android.graphics.drawable.Drawable
import app.motion.MotionRendererConfig
import b0.h_2
import b0.i_2
import binding.DebugImageBinding
import c0.j_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageMotionRenderer(context: Context, config: MotionRendererConfig)
  : MotionRenderer<DebugImageBinding, String>(context, config) {
  
  val binding: DebugImageBinding = DebugImageBinding.bind(layout)
  
  /**
   * The blocking get() runs on the caller's dispatcher, and Glide rejects it on the main thread.
   * Only the view update below switches to Main.
   */
  suspend fun prepare(data: String) {
    setData(data)
    val bitmap = Glide.with(context)
      .asBitmap()
      .load(data)
      .h(m.a_2.b).a(
        i_2
          .r0(config.size.width, config.size.height)
          .c()
      ).submit()
      .get()
    withContext(Dispatchers.Main) {
      binding.debugImage.setImageBitmap(bitmap)
    }
  }
  
  fun prepareAsync(data: String, listener: () -> Unit) {
    setData(data)
    
    ii.b_2.j {
      Glide.with(context)
        .load(data)
        .o0(DrawableLoadListener(it))
        .into(binding.debugImage)
    }.D(ki.a_2.a())
      .y(ki.a_2.a())
      .o {
        listener.invoke()
      }.B()
  }
  
  /**
   * On failure it returns true and leaves the emitter unsignalled. On success it completes the
   * emitter.
   */
  class DrawableLoadListener constructor(private val emitter: ii.c_2) : h_2<Drawable> {
    override fun a(e: GlideException?, model: Any?, target: j_2<Drawable>?, isFirstResource: Boolean): Boolean {
      return true
    }
    
    override fun j(resource: Drawable?, model: Any?, target: j_2<Drawable>?, dataSource: k.a_2?, isFirstResource: Boolean): Boolean {
      // Returning false here leaves the drawable to be set into the target.
      emitter.onComplete()
      return false
    }
  }
  
}
