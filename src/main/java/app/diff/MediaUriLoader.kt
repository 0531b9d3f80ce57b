package app.diff

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import io.meltelor.model.Post
import io.reactivex.rxjava3.core.Single
import java.io.File

/**
 * File URIs of a post's media and their MediaStore URIs, for sharing the post to Instagram.
 */
object MediaUriLoader {

    /**
     * The file URI of each local media of the post, in the post's media order.
     */
    fun postMediaUris(context: Context, post: Post): Single<List<Uri>> {
        return Single.fromCallable {
            post.mediaList.map { Uri.fromFile(File(it.localPath)) }
        }
    }

    /**
     * Scans the file into the MediaStore and gives its content URI.
     */
    fun scanFileToUri(context: Context, path: String): Single<Uri> {
        return Single.create { emitter ->
            MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null) { _, uri ->
                if (uri != null) {
                    emitter.onSuccess(uri)
                } else {
                    emitter.onError(IllegalStateException("File not scanned: $path"))
                }
            }
        }
    }
}
