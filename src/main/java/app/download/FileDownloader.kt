package app.download

import android.util.Base64
import app.cloud.CloudStorageManager
import app.gallery.MediaCache
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.security.MessageDigest

/**
 * Serves a file from the local cache, downloading it from cloud storage when it is missing.
 */
class FileDownloader(
    private val storage: MediaCache,
    private val cloudStorage: CloudStorageManager,
) {

    /**
     * On a cache hit, onComplete runs at once on the calling thread. On a miss, onDownload runs
     * first and onComplete follows on the main thread, with an empty path when the download fails.
     */
    fun download(url: String, onDownload: () -> Unit, onComplete: (path: String) -> Unit) {
        // The same URL always hashes to the same cache file, so a second request finds the earlier
        // download.
        val hash = hashUrl(url)
        val localFile = storage.getCacheFile(hash)
        if (localFile.exists()) {
            onComplete(localFile.absolutePath)
        } else {
            onDownload()
            cloudStorage.downloadFile(url, localFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .doOnSuccess { notifyComplete(onComplete, it) }
                .doOnComplete { notifyComplete(onComplete, "") }
                .subscribe()
        }
    }

    private fun notifyComplete(onComplete: (path: String) -> Unit, path: String) {
        onComplete(path)
    }

    private fun hashUrl(url: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        val md5UrlBytes = md5.digest(url.toByteArray(charset("UTF-8")))
        // The 16 digest bytes encode to 24 characters, and URL_SAFE keeps '/' out of the file
        // name.
        return Base64.encodeToString(md5UrlBytes, Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
