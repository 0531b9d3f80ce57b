/*
 * Reads a retriever's duration metadata as milliseconds, returning 0 when it is missing or empty.
 */
package app.media.extractor

import android.media.MediaMetadataRetriever
import android.text.TextUtils

internal fun MediaMetadataRetriever.readDurationMs(): Long {
    val durationText = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: ""

    return if (TextUtils.isEmpty(durationText)) {
        0
    } else {
        durationText.toLong()
    }
}
