package videoencode

import android.util.Size
import app.creator.EncodeSettings

/**
 * Settings of one encoding run of GlEncoder.
 */
data class EncoderConfig(
    val frameRate: Int,
    val keyFrameInterval: Int = 1,
    val bitRate: Int,
    val durationMs: Long,
    val size: Size,
    val outputPath: String
) {
    companion object {
        /**
         * A motion clip keeps its frame rate, length, size and file; the bitrate is the export
         * settings' one.
         */
        fun from(config: BaseVideoConfig): EncoderConfig = EncoderConfig(
            frameRate = config.frameRate,
            bitRate = EncodeSettings.AlternateExportSettings.bitrate.toInt(),
            durationMs = config.duration,
            size = config.videoSize,
            outputPath = config.outputFilename
        )
    }
}
