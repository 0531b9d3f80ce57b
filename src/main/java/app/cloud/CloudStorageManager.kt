/*
 * Downloads files to a local path and uploads local files or app assets to Firebase Storage,
 * wrapping each operation in an RxJava Maybe that emits a string. downloadFile picks the route: a
 * file already on disk or an empty URL finishes at once, a URL under the app's storage bucket goes
 * through Storage getFile, and any other URL is streamed directly on a coroutine. Storage
 * downloads and both upload paths chain the transfer into a downloadUrl request and report the
 * outcome through the emitter. Downloads emit the local absolute path, while uploads emit the
 * remote download URL.
 */
package app.cloud

import android.content.Context
import android.net.Uri
import android.os.Build
import app.log3.AppLog
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudStorageManager(private val context: Context, private val firebaseStorage: FirebaseStorage) {

    fun downloadFile(url: String, destinationFile: File): Maybe<String> {
        AppLog.logToCrashlytics("CloudStorageManager. Attempt to download $url")
        // Any file already at the destination counts as downloaded, and its content is never
        // compared with url.
        if (destinationFile.exists()) {
            return Maybe.just(destinationFile.absolutePath)
        } else if (url.isEmpty()) {
            AppLog.logToCrashlytics("CloudStorageManager. Template has no templateUrl")
            // An empty URL completes with an empty string rather than an error or an empty Maybe,
            // so subscribers must check for it.
            return Maybe.just("")
        } else if (!isFirebaseUrl(url)) {
            // Maybe.create defers the work until subscription, so each subscriber starts its own
            // download.
            return Maybe.create { emitter ->
                startDirectDownload(url, destinationFile, emitter)
            }
        }
        return Maybe.create { emitter ->
            downloadFromStorage(url, destinationFile, emitter)
        }
    }

    fun isFirebaseUrl(url: String): Boolean {
        return url.substringAfter("://").startsWith(firebaseStorage.app.options.storageBucket ?: return false)
    }

    // -------------------------------------- UPLOAD FUNCTIONS -------------------------------------

    fun uploadFile(filename: String, storagePath: String): Maybe<String> {
        AppLog.logToCrashlytics("CloudStorageManager. Attempt to upload $filename to $storagePath")
        val file = File(filename)
        return Maybe.create { emitter ->
            uploadFileTask(storagePath, file, filename, emitter)
        }
    }

    fun uploadAsset(filename: String, storagePath: String): Maybe<String> {
        AppLog.logToCrashlytics("CloudStorageManager. Attempt to upload $filename to $storagePath")
        // The asset is opened when this method is called, not on subscription, so a missing asset
        // throws here instead of reaching the Maybe.
        val stream = context.assets.open(filename)
        return Maybe.create { emitter ->
            uploadStreamTask(storagePath, stream, filename, emitter)
        }
    }

    private fun startDirectDownload(
        url: String,
        destinationFile: File,
        emitter: MaybeEmitter<String>
    ) {
        downloadFileDirectly(url, destinationFile) {
            // The callback runs on both success and failure, and the failure handler deletes the
            // file, so existence is the success test.
            if (destinationFile.exists()) {
                notifyFileSuccess(emitter, destinationFile)
            } else {
                emitter.tryOnError(IOException("CloudStorageManager. Direct download failed for $url"))
            }
        }
    }

    private fun downloadFromStorage(url: String, destinationFile: File, emitter: MaybeEmitter<String>) {
        val storageReference = firebaseStorage.getReferenceFromUrl(url)
        storageReference.getFile(destinationFile)
                .addOnFailureListener {
                    it.message
                    // A failed getFile also reaches the continuation below, which reports through
                    // tryOnError. Once the emitter has terminated, that second report is dropped
                    // rather than passed to RxJava's global error handler.
                    emitter.onError(it)
                }
                .addOnSuccessListener {
                    it.totalByteCount
                }
                .addOnProgressListener { taskSnapshot ->
                    val progress = (100.0 * taskSnapshot.bytesTransferred) / taskSnapshot.totalByteCount
                    // For example, 512 of 2048 bytes gives 25.0.
                    AppLog.debug("CloudStorageManager.. Downloaded $progress% done of ${taskSnapshot.totalByteCount} bytes")
                }.continueWithTask { task: Task<*> ->
                    if (!task.isSuccessful) {
                        AppLog.error("CloudStorageManager.. Error on downloading $url")
                        task.exception?.let { e ->
                            emitter.tryOnError(e)
                        }
                    }
                    // The continuation always requests the download URL. A successful getFile
                    // still ends in an error if that request fails, yet on success the local path
                    // is emitted, not the URL.
                    storageReference.downloadUrl
                }.addOnCompleteListener { taskTask: Task<*> ->
                    if (taskTask.isSuccessful) {
                        emitter.onSuccess(destinationFile.absolutePath)
                    } else {
                        taskTask.exception?.let { e ->
                            emitter.tryOnError(e)
                        }
                    }
                }
    }

    private fun downloadFileDirectly(url: String, destinationFile: File, callback: () -> Unit) {
        // A failed download removes any partly written file and still runs the callback.
        CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, e ->
            AppLog.error("CloudStorageManager.. Error on downloading $url: ${e.message}")
            destinationFile.delete()
            callback()
        }).launch {
            // Parsing happens inside the coroutine, so a malformed URL reaches the exception
            // handler, which deletes the file and runs the callback.
            val urlObject = URL(url)
            urlObject.openStream().use { input ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Files.copy without options throws if the target exists. downloadFile returns
                    // early for an existing file, so the target is normally absent. java.nio.file
                    // needs API 26, hence the version check.
                    Files.copy(input, Paths.get(destinationFile.absolutePath))
                    callback()
                } else {
                    BufferedInputStream(input).use { stream ->
                        destinationFile.outputStream().use { resultStream ->
                            var read: Int
                            // Each pass writes only the read byte count from the 1 KB buffer, so a
                            // short final read adds no stale bytes.
                            val bytesIn = ByteArray(1024)

                            while (stream.read(bytesIn).also { read = it } != -1) {
                                resultStream.write(bytesIn, 0, read)
                            }
                            callback()
                        }
                    }
                }
            }
        }
    }

    private fun notifyFileSuccess(emitter: MaybeEmitter<String>, destinationFile: File) {
        emitter.onSuccess(destinationFile.absolutePath)
    }

    private fun uploadFileTask(
        storagePath: String,
        file: File,
        filename: String,
        emitter: MaybeEmitter<String>
    ) {
        // storagePath is resolved against the bucket root. For example, "templates/a.png" becomes
        // that object in the default bucket.
        val storageReference = firebaseStorage.reference.child(storagePath)
        storageReference.putFile(Uri.fromFile(file))
                .addOnFailureListener {
                    it.message
                    // This and the continuation both report a failed upload; the continuation's
                    // tryOnError stops a second report once the emitter has terminated.
                    emitter.onError(it)
                }
                .addOnSuccessListener {
                    it.bytesTransferred
                }
                .addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
                    val progress = (100.0 * taskSnapshot.bytesTransferred) / taskSnapshot.totalByteCount
                    AppLog.debug("CloudStorageManager.. Uploading ($filename) is $progress% done of ${taskSnapshot.totalByteCount} bytes")
                }.continueWithTask { task: Task<*> ->
                    if (!task.isSuccessful) {
                        task.exception?.let { e -> emitter.tryOnError(e) }
                    }
                    storageReference.downloadUrl
                }.addOnCompleteListener { task: Task<*> ->
                    if (task.isSuccessful) {
                        // The download-URL task yields a Uri, and its string form is emitted,
                        // unlike downloads, which emit a local path.
                        val downloadUri = task.result as Uri
                        emitter.onSuccess(downloadUri.toString())
                    } else {
                        task.exception?.let { e -> emitter.tryOnError(e) }
                    }
                }
    }

    private fun uploadStreamTask(
        storagePath: String,
        stream: InputStream,
        filename: String,
        emitter: MaybeEmitter<String>
    ) {
        val storageReference = firebaseStorage.reference.child(storagePath)
        // Storage reads the asset stream for the upload. Progress, failure and URL handling match
        // uploadFileTask.
        storageReference.putStream(stream)
                .addOnFailureListener {
                    it.message
                    emitter.onError(it)
                }
                .addOnSuccessListener {
                    it.bytesTransferred
                }
                .addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
                    val progress = (100.0 * taskSnapshot.bytesTransferred) / taskSnapshot.totalByteCount
                    AppLog.debug("CloudStorageManager.. Uploading ($filename) is $progress% done of ${taskSnapshot.totalByteCount} bytes")
                }.continueWithTask { task: Task<*> ->
                    if (!task.isSuccessful) {
                        task.exception?.let { e -> emitter.tryOnError(e) }
                    }
                    storageReference.downloadUrl
                }.addOnCompleteListener { task: Task<*> ->
                    if (task.isSuccessful) {
                        val downloadUri = task.result as Uri
                        // Success means both the upload and the download-URL request succeeded.
                        emitter.onSuccess(downloadUri.toString())
                    } else {
                        task.exception?.let { e -> emitter.tryOnError(e) }
                    }
                }
    }
}
