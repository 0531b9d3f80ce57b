/*
 * Serves as a Glide cache signature for a local media file, so cached images are reused only while
 * the file's modification time and extension-based MIME type stay the same; both are read once, at
 * construction.
 */
package app.diff

import android.webkit.MimeTypeMap

import app.log3.AppLog

import io.meltelor.model.Media

import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Date

import com.bumptech.glide.load.Key

class MediaSignature(media: Media) : Key {
    private val mimeType: String
    private val lastModified: Long

    init {
        // An unknown extension yields an empty MIME type.
        this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(media.localPath)) ?: ""
        val file = File(media.localPath)
        AppLog.logger.debug("MediaSignature. " + media.localPath + " - " + Date(file.lastModified()))
        // File.lastModified gives 0 for a missing file.
        this.lastModified = file.lastModified()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Digests the 8-byte modification time, then the MIME type, matching the fields that
        // equals and hashCode compare.
        messageDigest.update(ByteBuffer.allocate(java.lang.Long.SIZE / java.lang.Byte.SIZE)
                .putLong(lastModified).array())
        messageDigest.update((mimeType + "").toByteArray(Key.CHARSET))
    }


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val signature = o as MediaSignature?

        if (lastModified != signature!!.lastModified) return false
        return mimeType == signature.mimeType
    }

    override fun hashCode(): Int {
        var result = mimeType.hashCode()
        result = 31 * result + (lastModified xor (lastModified ushr 32)).toInt()
        return result
    }
}
