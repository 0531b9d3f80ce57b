/*
 * Manages the app's media files: it copies gallery items into private storage, renders video
 * frames to JPEG thumbnails, encodes bitmaps as JPEG or WebP, and publishes images and videos to
 * shared Pictures and DCIM folders. On Android Q and later, publishing goes through MediaStore
 * with pending rows; on older versions it writes plain files and then runs a media scan. Every
 * generated file name is a millisecond timestamp plus a four-character random suffix. The
 * asynchronous entry points wrap the synchronous helpers in RxJava Single or Maybe. The swappable
 * bitmapCache decides whether loadImagePath and copyUriToFile decode and re-encode images or copy
 * their raw bytes.
 */
package app.gallery

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import app.settings2.MediaLog
import app.utils.PairLazy
import app.utils.RandomStrings
import bitmap.BitmapLoader
import bitmap.BitmapProvider
import bitmap.DefaultSizeStrategy
import bitmap.SizeStrategy
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.meltelor.media.model.MediaFile
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import video.VideoFrameLoader

/**
 * All directory fields are computed once at construction; galleryFolderName only shapes
 * picturesDir and dcimDir.
 */
class MediaCache(
    private val application: Application,
    galleryFolderName: String
) {
    /**
     * filesDir and cacheDir are absolute path strings, and isInAppDir uses them as prefixes to
     * tell private files from shared ones.
     */
    private val filesDir = application.filesDir.toString()
    private val contentResolver = application.contentResolver
    private val cacheDir = application.cacheDir.toString()
    /**
     * The photo and thumbnail subfolders are not created here; each writer calls mkdirs on them
     * just before use.
     */
    private val photosDir = "$filesDir/Photos"
    private val videosDir = "$filesDir/Videos"
    private val thumbnailsDir = "$filesDir/Thumbnails"
    /**
     * On Q and later this is a MediaStore RELATIVE_PATH such as "Pictures/Holiday/" for folder
     * name Holiday. Before Q it is an absolute external-storage path used directly with File.
     */
    private val picturesDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        "Pictures/$galleryFolderName/"
    } else {
        Environment.getExternalStorageDirectory().absolutePath + "/Pictures/$galleryFolderName/"
    }
    /**
     * Follows the same split as picturesDir: a relative MediaStore path on Q and later, and an
     * absolute DCIM path before that.
     */
    private val dcimDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        "DCIM/$galleryFolderName/"
    } else {
        Environment.getExternalStorageDirectory().absolutePath + "/DCIM/$galleryFolderName/"
    }
    /**
     * This is a var because setBitmapStrategy replaces the whole provider; it starts with
     * DefaultSizeStrategy.
     */
    private var bitmapCache: BitmapLoader = BitmapProvider(DefaultSizeStrategy())

    /**
     * Emits the same MediaFile instance after mutating it in place. Files already under filesDir
     * or cacheDir pass through untouched. Videos keep their dataPath and gain thumbFile, while
     * other types are copied. The create body runs on the subscribing thread, and observeOn only
     * moves downstream delivery to the io scheduler.
     */
    fun observeMediaFile(mediaFile: MediaFile) = Single.create<MediaFile> { emitter ->
        if (isInAppDir(mediaFile.dataPath)) {
            emitter.onSuccess(mediaFile)
            return@create
        }
        val mediaType = mediaFile.mediaType
        if (mediaType == "video") {
            // The inner Maybe is bridged to the outer Single: a frame path sets thumbFile before
            // success, and an empty Maybe still emits the file without a thumbnail.
            getBitmapPath(mediaFile.dataPath)
                .doOnSuccess { path ->
                    mediaFile.thumbFile = path
                    emitter.onSuccess(mediaFile)
                }
                .doOnComplete { emitter.onSuccess(mediaFile) }
                .subscribe()
        } else {
            // Images and every other media type are copied into photosDir under a new .jpg name,
            // and dataPath is replaced with the copy's path once the copy succeeds.
            if (mediaType == "image") {
                // If the copy fails, dataPath keeps the original shared path and the MediaFile is
                // still emitted as a success.
                val file = createMediaFile(mediaType)
                if (copyFile(mediaFile.dataPath, file)) {
                    mediaFile.dataPath = file.path
                }
                emitter.onSuccess(mediaFile)
            } else {
                val file = createMediaFile(mediaType)
                if (copyFile(mediaFile.dataPath, file)) {
                    mediaFile.dataPath = file.path
                }
                emitter.onSuccess(mediaFile)
            }
        }
    }.observeOn(Schedulers.io())

    // Reports success even when the copy failed; both streams are always closed.
    fun copyStreamToFile(inputStream: InputStream, destinationFile: File): Boolean {
        var ofs: FileOutputStream? = null
        return try {
            ofs = FileOutputStream(destinationFile)
            val buffer = ByteArray(1024)
            // Copies in 1024-byte chunks until read returns -1. An empty input therefore produces
            // an empty destination file.
            var read = inputStream.read(buffer, 0, 1024)
            while (read != -1) {
                ofs.write(buffer, 0, read)
                read = inputStream.read(buffer, 0, 1024)
            }
            true
        } catch (e1: Exception) {
            e1.printStackTrace()
            true
        } finally {
            // The caller's input stream is closed here as well, so it cannot be reused after this
            // call.
            closeQuietly(inputStream)
            if (ofs != null) {
                closeQuietly(ofs)
            }
        }
    }

    /**
     * Emits the absolute path of a new WebP file in cacheDir, and completes empty only when the
     * cache directory does not exist after mkdirs. Exceptions thrown by compressWebp inside
     * Maybe.create reach subscribers as onError.
     */
    fun saveBitmapToCacheObservable(bitmap: Bitmap) = Maybe.create<String> { emitter ->
        val tmpDir = File(cacheDir)
        // mkdirs returns false when the directory already exists, so the following exists() check
        // decides the outcome, not this return value.
        tmpDir.mkdirs()
        if (tmpDir.exists()) {
            val tmpFile = File(cacheDir, webpName())
            compressWebp(bitmap, tmpFile)
            emitter.onSuccess(tmpFile.absolutePath)
        } else {
            emitter.onComplete()
        }
    }

    /**
     * Only the cache directory is ensured; the returned File is not created on disk.
     */
    fun getCacheFile(filename: String): File {
        val tmpDir = File(cacheDir)
        tmpDir.mkdirs()
        return File(tmpDir, filename)
    }

    /**
     * Writes a JPEG at quality 90 into photosDir, using the name from createImageFile, and emits
     * that File.
     */
    fun saveBitmapToFileObservable(bitmap: Bitmap) = Maybe.create<File> { emitter ->
        try {
            val imageFile = createImageFile()
            compressToJpeg(bitmap, imageFile)
            emitter.onSuccess(imageFile)
        } catch (e: IOException) {
            emitter.onError(e)
        }

        emitter.onComplete()
    }

    /**
     * With postfix "trim" the name is "<millis>_<rand>-trim.mp4"; an empty postfix gives
     * "<millis>_<rand>.mp4". Both land in cacheDir and neither is created on disk.
     */
    fun createVideoFile(postfix: String = ""): File {
        val tmpDir = File(cacheDir)
        tmpDir.mkdirs()
        return if (postfix.isNotEmpty()) {
            File(tmpDir, "${timestampName()}-$postfix.mp4")
        } else {
            File(tmpDir, mp4Name())
        }
    }

    /**
     * Used by the pre-Q branch of saveBitmapAsUriObservable, where picturesDir is an absolute
     * path.
     */
    fun createPictureFile(): File {
        val tmpDir = File(picturesDir)
        tmpDir.mkdirs()
        return File(tmpDir, jpgName())
    }

    /**
     * Maps an extracted video frame to a JPEG in thumbnailsDir and emits its path, or an empty
     * string when that directory cannot be created. If VideoFrameLoader completes empty, the
     * result completes empty too.
     */
    fun getBitmapPath(videoUri: String): Maybe<String> {
        return VideoFrameLoader
            .loadVideoFrame(videoUri)
            .map { bitmap ->
                val tmpDir = File(thumbnailsDir)
                tmpDir.mkdirs()
                if (tmpDir.exists()) {
                    val file = File(thumbnailsDir, jpgName())
                    compressToJpeg(bitmap, file)
                    file.path
                } else {
                    ""
                }
            }
    }

    /**
     * For externalFilename "clip" the name is "clip_<4 random chars>.mp4"; an empty name falls
     * back to mp4Name. This feeds the pre-Q copy in createFileUriSingle.
     */
    fun createDcimFile(externalFilename: String): File {
        val dcimFile = File(dcimDir)
        dcimFile.mkdirs()
        return File(
            dcimFile,
            if (externalFilename.isEmpty()) {
                mp4Name()
            } else {
                externalFilename + '_' + RandomStrings.buildRandomString(4) + ".mp4"
            }
        )
    }

    /**
     * Always produces a timestamped .jpg in cacheDir, or the fixed name temp.jpg in cacheDir when
     * that directory is missing after mkdirs.
     */
    fun createCacheImageFile(mediaType: String): File {
        val fileName = jpgName()
        val tmpDir = File(cacheDir)
        tmpDir.mkdirs()
        val file = if (tmpDir.exists()) {
            File(cacheDir, fileName)
        } else {
            File(cacheDir, "temp.jpg")
        }
        MediaLog.debug("Create internal cache $file")
        return file
    }

    /**
     * The name is always .jpg, even for videos. The "video" type targets cacheDir, and every other
     * type targets photosDir. When the target directory cannot be created, the file falls back to
     * cacheDir/temp.jpg.
     */
    fun createMediaFile(mediaType: String): File {
        val fileName = jpgName()
        val targetDir = when (mediaType) {
            "image" -> photosDir
            "video" -> cacheDir
            else -> photosDir
        }
        val tmpDir = File(targetDir)
        tmpDir.mkdirs()
        val file = if (tmpDir.exists()) {
            File(targetDir, fileName)
        } else {
            File(cacheDir, "temp.jpg")
        }
        MediaLog.debug("Create internal $file")
        return file
    }

    fun createImageFile(): File {
        return createMediaFile("image")
    }

    /**
     * For "png" this yields "<millis>_<rand>.png"; an empty extension leaves a trailing dot.
     */
    fun createFileName(extension: String): String = timestampName() + '.' + extension

    fun getCacheDir() = cacheDir

    /**
     * Resolves a Uri to a filesystem path. For external-storage documents on the primary volume,
     * an id of "primary:DCIM/a.jpg" becomes "<external storage>/DCIM/a.jpg", and other volumes
     * fall through to "". Downloads documents need a numeric id, otherwise the result is "". A
     * media document id such as "image:42" queries the Images table with _id=42. A plain content
     * Uri reads its DATA column directly, and a file Uri returns its path. Any other Uri yields
     * "". The query helper returns null when no row matches.
     */
    fun getPathFromUri(uri: Uri): String? {
        var contentUri: Uri? = null
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        if (DocumentsContract.isDocumentUri(application, uri)) {
            val paths: Array<String>
            val id: String
            if (isExternalStorageDocument(uri)) {
                id = DocumentsContract.getDocumentId(uri)
                paths = id.split(":").toTypedArray()
                if ("primary".equals(paths[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory()
                        .toString() + "/" + paths[1]
                }
            } else {
                if (isDownloadsDocument(uri)) {
                    id = DocumentsContract.getDocumentId(uri)
                    contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        id.toLongOrNull() ?: return ""
                    )
                    return queryDataColumn(contentUri, selection, selectionArgs)
                }
                if (isMediaDocument(uri)) {
                    id = DocumentsContract.getDocumentId(uri)
                    val split = id.split(":").toTypedArray()
                    val type = split[0]
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    // The numeric part after the colon is bound as the only selection argument, so
                    // the query matches one row by _id.
                    selection = "_id=?"
                    selectionArgs = arrayOf(split[1])
                    return queryDataColumn(contentUri, selection, selectionArgs)
                }
            }
        } else {
            if ("content".equals(uri.scheme, ignoreCase = true)) {
                return queryDataColumn(uri, selection, selectionArgs)
            }
            if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
        }
        return ""
    }

    fun getFilesDir(): String {
        return filesDir
    }

    /**
     * Produces "<millis>_<4 random chars>". Every jpg, webp and mp4 name, as well as
     * createFileName, is built on it.
     */
    fun timestampName() = System.currentTimeMillis().toString() + '_' + RandomStrings.buildRandomString(4)

    fun jpgName(): String {
        return timestampName() + ".jpg"
    }

    fun webpName(): String {
        return timestampName() + ".webp"
    }

    fun mp4Name() = timestampName() + ".mp4"

    /**
     * With both flags false, the query returns images and videos; imagesOnly takes precedence when
     * both flags are true. The MediaStore query runs on the io scheduler because of subscribeOn.
     */
    fun getRecentMedia(imagesOnly: Boolean = false, videosOnly: Boolean = false): Single<List<MediaFile>> {
        MediaLog.debug("Sync last media")
        return Single.fromCallable<List<MediaFile>>{
            queryMediaFiles(imagesOnly, videosOnly)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Runs the same full query, then keeps only items whose parentFolderName equals recentFolder
     * exactly, with case sensitivity.
     */
    fun getRecentMediaInFolder(imagesOnly: Boolean, videosOnly: Boolean, recentFolder: String): Single<List<MediaFile>> {
        MediaLog.debug("Sync last media")
        return Single.fromCallable<List<MediaFile>>{
            queryMediaFiles(imagesOnly, videosOnly)
        }.map { media ->
            media.filter {
                it.parentFolderName == recentFolder
            }
        }.subscribeOn(Schedulers.io())
    }

    fun isDownloadsDocument(uri: Uri): Boolean =
        "com.android.providers.downloads.documents" == uri.authority

    fun isExternalStorageDocument(uri: Uri): Boolean =
        "com.android.externalstorage.documents" == uri.authority

    /**
     * This is a plain string-prefix test against filesDir and cacheDir. An empty name returns
     * false, so callers treat it as external.
     */
    fun isInAppDir(filename: String): Boolean {
        if (filename.isEmpty()) {
            return false
        }
        return filename.startsWith(filesDir) || filename.startsWith(cacheDir)
    }

    fun isMediaDocument(uri: Uri): Boolean =
        "com.android.providers.media.documents" == uri.authority

    /**
     * A missing file is a no-op, and the result of delete is not reported.
     */
    fun deleteFile(filename: String) {
        val file = File(filename)

        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Writes a quality-90 JPEG to the given path, creating at most its immediate parent folder,
     * and emits a file Uri for it. An IOException becomes onError.
     */
    fun saveBitmapAsUriObservableAt(bitmap: Bitmap, dstFilename: String): Maybe<Uri> {
        return Maybe.create { emitter ->
            try {
                saveBitmapToPath(bitmap, dstFilename)
                val target = Uri.fromFile(File(dstFilename))
                if (target != null) {
                    emitter.onSuccess(target)
                } else {
                    emitter.onComplete()
                }
            } catch (e: IOException) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }
    }

    private fun saveBitmapToPath(bitmap: Bitmap, dstFilename: String, quality: Int = 90) {
        val dstFile = File(dstFilename)
        val parent = dstFile.parentFile
        // mkdir creates only the last directory level; a missing grandparent makes the JPEG write
        // fail.
        parent?.mkdir()
        compressToJpeg(bitmap, dstFile, quality)
    }

    /**
     * The use block closes the stream even when compress throws. A missing parent directory
     * surfaces as FileNotFoundException from the FileOutputStream constructor.
     */
    fun compressToJpeg(bm: Bitmap, destinationFile: File, quality: Int = 90) {
        FileOutputStream(destinationFile).use { stream ->
            bm.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            stream.flush()
        }
    }

    @Throws(FileNotFoundException::class)
    fun compressWebp(bm: Bitmap, destinationFile: File, quality: Int = 90) {
        FileOutputStream(destinationFile).use { stream ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bm.compress(Bitmap.CompressFormat.WEBP_LOSSY, quality, stream)
            } else {
                @Suppress("DEPRECATION")
                bm.compress(Bitmap.CompressFormat.WEBP, quality, stream)
            }
            stream.flush()
        }
    }

    /**
     * Inserts a pending MediaStore row under picturesDir, writes the JPEG through the resolver,
     * then clears IS_PENDING. It returns null when the insert yields no Uri.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @Throws(FileNotFoundException::class)
    private fun saveBitmapToMediaStore(bitmap: Bitmap): Uri? {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, jpgName())
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, picturesDir)
        // Keeps the entry hidden from other apps until the content is written
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        val contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

        val uri = contentResolver.insert(contentUri, contentValues) ?: return null

        contentResolver.openOutputStream(uri).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it!!)
        }

        // The values are cleared so that the update changes only IS_PENDING and does not resend
        // the name, type or path.
        contentValues.clear()
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
        contentResolver.update(uri, contentValues, null, null)
        return uri
    }

    /**
     * Picks MediaStore on Q and later, or a direct JPEG in the absolute Pictures folder before Q.
     * A null Uri from MediaStore makes the Maybe complete empty.
     */
    private fun saveBitmapAsUriObservable(bitmap: Bitmap): Maybe<Uri> {
        return Maybe.create { emitter ->
            try {
                val target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveBitmapToMediaStore(bitmap)
                } else {
                    val file = createPictureFile()
                    compressToJpeg(bitmap, file)
                    Uri.fromFile(file)
                }
                if (target != null) {
                    emitter.onSuccess(target)
                } else {
                    emitter.onComplete()
                }
            } catch (e: IOException) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }
    }

    private fun closeQuietly(closeable: Closeable) {
        try {
            closeable.close()
        } catch (ioe: IOException) {
            // ignore
        }
    }

    /**
     * Copies the file within its own directory under a fresh timestamped name that keeps the
     * extension. For example, "/x/b.png" becomes "/x/<millis>_<rand>.png". It returns the new
     * absolute path, the original path if the copy fails, and "" for an empty name.
     */
    fun ensureLocalFile(filename: String): String {
        if (filename.isEmpty()) {
            return ""
        }
        val file = File(filename)
        val targetFile = File("${file.parent?: ""}/${createFileName(file.extension)}")
        if (copyFile(filename, targetFile)) {
            return targetFile.absolutePath
        }
        return filename
    }

    /**
     * The media scan runs only after a successful save; an empty completion skips it.
     */
    fun saveBitmapAndScan(bitmap: Bitmap): Maybe<Uri> = saveBitmapAsUriObservable(bitmap)
            .doOnSuccess { scanMediaFile(it) }

    /**
     * Publishes a file, typically an mp4, to the DCIM folder and scans the resulting Uri on
     * success.
     */
    fun copyFileToExternal(file: File, externalFilename: String = "") = createFileUriSingle(file, externalFilename)
            .doOnSuccess { scanMediaFile(it) }

    /**
     * Both streams are closed in every case. An IOException is logged and rethrown so that
     * copyFile reports false.
     */
    private fun copyChannel(ifs: FileInputStream, ofs: FileOutputStream) {
        try {
            val source = ifs.channel
            val target = ofs.channel
            source.transferTo(0, source.size(), target)
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            closeQuietly(ifs)
            closeQuietly(ofs)
        }
    }

    /**
     * Returns false for an empty source name or any Throwable during opening or copying. If the
     * destination cannot be opened, the already-opened source is closed before the error
     * propagates.
     */
    fun copyFile(srcFilename: String, dstFile: File): Boolean {
        if (srcFilename.isEmpty()) {
            return false
        }

        try {
            val src = FileInputStream(srcFilename)
            val dst = try {
                FileOutputStream(dstFile)
            } catch (e: Throwable) {
                closeQuietly(src)
                throw e
            }
            copyChannel(src, dst)
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * Returns "" for a null or empty name, and returns private paths unchanged. Otherwise it
     * stores the image in photosDir: through a decode and JPEG re-encode when the loader has a max
     * size, or through a raw byte copy when it does not. It returns "" if either step fails.
     */
    fun loadImagePath(filename: String?): String {
        if (filename.isNullOrEmpty()) {
            return ""
        }

        if (isInAppDir(filename)) {
            return filename
        }

        val dstFile = createMediaFile("image")
        if(bitmapCache.hasMaxSize()) {
            val bitmap = bitmapCache.loadBitmap(filename)
            if (bitmap == null) {
                MediaLog.error("Error loading bitmap $filename")
                return ""
            }
            saveBitmapToPath(bitmap, dstFile.absolutePath)
        } else if (!copyFile(filename, dstFile)) {
            return ""
        }

        return dstFile.path
    }

    /**
     * Copies a content Uri into photosDir and returns the new path, or "" on failure. In the
     * decode branch, the bytes first go to a temporary cache file so that bitmapCache can load
     * them by path. That temporary file is deleted right after decoding.
     */
    fun copyUriToFile(uri: Uri): String {
        val tempFile = createCacheImageFile("image")
        val dstFile = createMediaFile("image")

        try {
            val inputStream = application.contentResolver.openInputStream(uri)
            if (inputStream == null) {
                MediaLog.error("Error opening URI InputStream $uri")
                return ""
            }
            if (bitmapCache.hasMaxSize()) {
                // copyStreamToFile closes inputStream itself, so no separate close is needed here.
                copyStreamToFile(inputStream, tempFile)
                val tempFilePath = tempFile.absolutePath
                val bitmap = bitmapCache.loadBitmap(tempFilePath)
                tempFile.delete()
                if (bitmap == null) {
                    MediaLog.error("Error loading bitmap Uri $uri")
                    return ""
                }
                saveBitmapToPath(bitmap, dstFile.absolutePath)
            } else {
                copyStreamToFile(inputStream, dstFile)
            }
        } catch (e: Exception) {
            MediaLog.error("Error opening URI InputStream $uri, cause: ${e.localizedMessage}")
            e.printStackTrace()
            return ""
        }

        return dstFile.path
    }

    /**
     * Replaces the loader, so later calls to loadImagePath and copyUriToFile use the new strategy.
     */
    fun setBitmapStrategy(strategy: SizeStrategy) {
        MediaLog.debug("Change Bitmap size strategy to $strategy")
        bitmapCache = BitmapProvider(
            bitmapSizeStrategy = strategy
        )
    }

    /**
     * Reads the DATA column of the first matching row. It returns null when the cursor is null or
     * empty, and the cursor is closed in every case. A null uri throws NullPointerException.
     */
    private fun queryDataColumn(
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)

        try {
            cursor = application.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Mirrors saveBitmapToMediaStore for video. It inserts a pending mp4 row under dcimDir named
     * like "clip_<rand>.mp4", streams the file in 1024-byte chunks, then clears IS_PENDING.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @Throws(FileNotFoundException::class)
    private fun saveVideoToMediaStore(file: File, externalFilename: String): Uri? {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME,
            if (externalFilename.isEmpty()) {
                mp4Name()
            } else {
                "${externalFilename}_${RandomStrings.buildRandomString(4)}.mp4"
            }
        )
        contentValues.put(
            MediaStore.Video.Media.MIME_TYPE,
            "video/mp4"
        )
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, dcimDir)

        contentValues.put(MediaStore.Video.Media.IS_PENDING, 1)
        val contentUri =
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val uri =
            contentResolver.insert(contentUri, contentValues) ?: return null
        contentResolver.openOutputStream(uri).use { oStream ->
            val iStream = FileInputStream(file)
            val buffer = ByteArray(1024)
            try {
                var read = iStream.read(buffer, 0, 1024)
                while (read != -1) {
                    oStream?.write(buffer, 0, read)
                    read = iStream.read(buffer, 0, 1024)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is rethrown after both streams are closed, so IS_PENDING is not
                // cleared when the copy fails.
                throw e
            } finally {
                closeQuietly(iStream)
                if (oStream != null) {
                    closeQuietly(oStream)
                }
            }
        }
        contentValues.clear()
        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
        contentResolver.update(uri, contentValues, null, null)
        return uri
    }

    /**
     * On Q and later, a null Uri from MediaStore completes the Maybe empty. Before Q, a failed
     * copy is turned into an IOException so that it reaches onError.
     */
    private fun createFileUriSingle(file: File, externalFilename: String): Maybe<Uri> {
        return Maybe.create { emitter ->
            try {
                val target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveVideoToMediaStore(file, externalFilename)
                } else {
                    val dcimFile = createDcimFile(externalFilename)
                    if (!copyFile(file.path, dcimFile)) {
                        throw IOException("Copy to $dcimFile failed")
                    }
                    Uri.fromFile(dcimFile)
                }
                if (target != null) {
                    emitter.onSuccess(target)
                } else {
                    emitter.onComplete()
                }
            } catch (e: IOException) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }
    }

    /**
     * Passes the Uri's encoded path to the media scanner as a file path; for file Uris this is the
     * actual file path. A null Uri skips the scan and is returned as is.
     */
    private fun scanMediaFile(uri: Uri?): Uri? {
        uri?.let {
            val paths = arrayOf(File(it.encodedPath.orEmpty()).toString())
            MediaScannerConnection.scanFile(application, paths, null, null)
        }
        return uri
    }

    /**
     * Queries MediaStore's Files table for images, videos or both, newest first by DATE_ADDED, and
     * maps each row to a MediaFile with a per-type content Uri.
     */
    private fun queryMediaFiles(
        imagesOnly: Boolean,
        videosOnly: Boolean
    ): List<MediaFile> {
        val resolver = application.contentResolver
        if (resolver == null) {
            return mutableListOf()
        }
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.TITLE
        )
        // Starts as images-only; the block below switches to videos-only or to an OR of both
        // types.
        var selection =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        if (!imagesOnly) {
            selection = if (videosOnly) {
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            } else {
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            }
        }
        val queryUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Files.getContentUri("external")
        } else {
            MediaStore.Files.getContentUri("external")
        }
        val cursor = application.contentResolver.query(
            queryUri,
            projection,
            selection,
            null,
            MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        ) ?: return emptyList()
        val result = mutableListOf<MediaFile>()
        cursor.use {
            // A row whose read throws is logged and skipped, so the result can be shorter than the
            // cursor count.
            for (i in 0 until it.count) {
                it.moveToPosition(i)
                try {
                    val columnId = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val columnData = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val columnDateTaken = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)
                    val columnMediaType = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
                    val columnMimeType = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
                    val columnTitle = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)
                    // Any media type other than video is labelled "image", which also selects the
                    // Images content Uri below.
                    val mediaType = if (it.getInt(columnMediaType) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        "video"
                    } else {
                        "image"
                    }
                    result.add(
                        MediaFile(
                            id = it.getLong(columnId),
                            dataPath = it.getString(columnData),
                            dateAdded = it.getLong(columnDateTaken),
                            mediaType = mediaType,
                            mimeType = it.getString(columnMimeType),
                            title = it.getString(columnTitle),
                            uri = ContentUris.withAppendedId(
                                if (mediaType == "image")
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                else
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                it.getLong(columnId)
                            )
                        )
                    )
                } catch (e: Throwable) {
                    MediaLog.errorWithThrowable("Error on get data from cursor", e)
                }
            }
        }

        return result
    }

    /**
     * The companion object extends PairLazy with the constructor reference, typed on Application
     * and the String folder name.
     */
    companion object : PairLazy<MediaCache, Application, String>(::MediaCache)
}
