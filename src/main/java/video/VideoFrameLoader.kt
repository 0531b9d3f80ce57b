package video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import io.reactivex.rxjava3.core.Maybe

/**
 * Reads a preview frame of a video file. Completes empty when the file has no frame to give.
 */
object VideoFrameLoader {

    @JvmStatic
    fun loadVideoFrame(path: String): Maybe<Bitmap> = Maybe.fromCallable {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            retriever.getFrameAtTime(0)
        } finally {
            retriever.release()
        }
    }
}
