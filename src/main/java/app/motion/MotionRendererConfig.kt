/*
 * Immutable settings for rendering a motion layout: a layout resource, a motion XML resource, a
 * frame rate, a duration in milliseconds and a size.
 */
package app.motion

import android.util.Size
import androidx.annotation.LayoutRes
import androidx.annotation.XmlRes

data class MotionRendererConfig(
    @LayoutRes
    val layoutResId: Int,

    @XmlRes
    val motionDescId: Int,

    val frameRate: Int,
    val durationMs: Long,
    val size: Size

)
