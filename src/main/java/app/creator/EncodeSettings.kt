/*
 * Fixed export encoding settings. The private constructor lets only the nested objects subclass
 * it, and each one uses a 1080x1920 resolution at 60 fps with a bitrate of 30,000,000.
 */
package app.creator

import android.os.Build
import android.util.Size

abstract class EncodeSettings private constructor(
    val frameRate: Int,
    val resolution: Size = Size(1080, 1920),
    val scale: Float,
    val bitrate: Long
) {
    object DefaultExportSettings :
        EncodeSettings(
            frameRate = 60,
            scale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) 0.1f else 1.0f,
            bitrate = 30_000_000L
        )

    object AlternateExportSettings :
        EncodeSettings(
            frameRate = 60,
            scale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) 0.1f else 1.0f,
            bitrate = 30_000_000L
        )
}
