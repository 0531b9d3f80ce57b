/*
 * Hands local media to the com.instagram.android app through package-restricted intents. sharePost
 * chooses a route by postType: carousels only open the app once their media URIs load, videos and
 * direct images go through shareFile, other images are first scanned into a MediaStore URI, and
 * stories go through shareMultiple. File paths become content URIs through the io.meltelor
 * FileProvider or a MediaStore lookup, and each send intent carries FLAG_GRANT_READ_URI_PERMISSION
 * so the receiving app can open them.
 */
package app.diff

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import app.log3.AppLog
import app.log3.LogCategory

import extensions.RxTransformers

import io.meltelor.R
import io.meltelor.model.Post

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File

object InstagramShare {

    /**
     * Decodes the frame closest to 1 microsecond in, since getFrameAtTime takes microseconds, on
     * the schedulers from RxTransformers.singleSchedulers. The retriever is released in finally
     * even if setDataSource throws; a null frame makes the !! fail the Single, and every error is
     * logged before it reaches the subscriber.
     */
    fun videoFrame(videoUri: String): Single<Bitmap> {
        return Single.fromCallable<Bitmap> {
            val retriever = MediaMetadataRetriever()
            AppLog.logCrashlytics(LogCategory.GALLERY, "getVideoFrame for $videoUri")
            val bitmap = try {
                retriever.setDataSource(videoUri, HashMap())
                retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST)
            } finally {
                retriever.release()
            }
            bitmap!!

        }.compose(RxTransformers.singleSchedulers())
                .doOnError({
                    error ->
                    AppLog.errorWithThrowable(LogCategory.APP, "Error on getVideoFrame",
                            error)
                })
    }

    /**
     * Matches the absolute path against the DATA column of the external video table and appends
     * the first row's _ID to the table URI, so id 42 gives EXTERNAL_CONTENT_URI/42. Returns null
     * when there is no cursor or no matching row.
     */
    fun findVideoUri(context: Context, filePath: String): Uri? {
        val projection = arrayOf(MediaStore.Video.Media._ID)
        val selectionArgs = arrayOf(filePath)

        val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        var result: Uri? = null
        val cursor = context.contentResolver.query(videoUri, projection, MediaStore.Video.Media.DATA + "=?", selectionArgs, null)

        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))
            result = Uri.withAppendedPath(videoUri, java.lang.Long.toString(id.toLong()))
        }
        cursor?.close()
        return result
    }

    /**
     * Shows a chooser limited to the com.instagram.android package for the app's web address.
     */
    fun openProfile(context: Context) {

        val uri = Uri.parse("http://instagram.com/")
        val instagram = Intent(Intent.ACTION_VIEW, uri)
        instagram.`package` = "com.instagram.android"

        context.startActivity(Intent.createChooser(instagram, context.getString(R.string.publish)))
    }

    /**
     * Like openProfile, but for a caller-given URL and with a fixed English chooser title.
     */
    fun openMusicUrl(context: Context, musicUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.`package` = "com.instagram.android"
        intent.data = Uri.parse(musicUrl)
        context.startActivity(Intent.createChooser(intent, "Open in Instagram"))
    }

    /**
     * A null activity or post, or an unsupported postType, returns Completable.never(), which
     * neither completes nor errors. The directly flag only affects local_image posts.
     */
    @JvmStatic
    fun sharePost(activity: Activity?, post: Post?, directly: Boolean): Completable {

        if (activity == null) {
            return Completable.never()
        }
        if (post == null) {
            return Completable.never()
        }

        AppLog.infoFormatted(LogCategory.PLANNER, "Sharing to Instagram use direct sharing %s", directly)
        return when (post.postType) {
            "local_carousel" -> MediaUriLoader.postMediaUris(activity, post)
                    .doOnSuccess { openProfile(activity) }
                    .ignoreElement()

            "local_video" -> Completable.fromAction {
                shareFile(activity, "video/*", post.displayUrl)
            }

            "local_image" -> if (directly) {
                Completable.fromAction {
                    val type = "image/*"

                    shareFile(activity, type, post.displayUrl)
                }

            } else {
                // Shares only the first loaded URI's path after scanning it into a MediaStore URI;
                // an empty list or a null path fails the chain, and errors are logged on the way
                // out.
                MediaUriLoader.postMediaUris(activity, post)
                        .map { uris -> uris[0].path!! }
                        .flatMap { path -> MediaUriLoader.scanFileToUri(activity, path) }
                        .doOnSuccess { uri -> share(activity, "image/*", uri) }
                        .doOnError { e -> AppLog.logCrashlyticsFormatted(LogCategory.PLANNER, "Error on Post to Instagram", e) }
                        .ignoreElement()
            }

            "stories" ->
                Completable.fromAction {
                    // The first media alone decides the MIME type for the whole story list.
                    val type = if (post.firstMedia.isVideo) "video/*" else "image/*"
                    shareMultiple(activity, type, post.mediaList.map { it.localPath })
                }

            else -> {AppLog.errorFormatted(LogCategory.PLANNER, "Unsupported PostType for Posting %s", post.postType)
                Completable.never()}
        }
    }

    fun shareFile(context: Context, type: String?, filePath: String?) {
        val file = File(filePath)
        // Videos need their MediaStore URI, which is null when the file is not indexed. Everything
        // else goes through the "io.meltelor" FileProvider.
        val uri = if (type == "video/*") {
            this.findVideoUri(context, filePath ?: "")
        } else {
            FileProvider.getUriForFile(context, "io.meltelor", file)
        }

        share(context, type, uri)
    }

    /**
     * First tries the explicit ShareHandlerActivity, started only if queryIntentActivities
     * resolves it. Otherwise a package-only send intent is started directly when some activity
     * resolves it, or else inside a chooser, which starts even when no app matches.
     */
    fun share(context: Context, type: String?, uri: Uri?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.`package` = "com.instagram.android"
        shareIntent.setClassName("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity")


        shareIntent.setType(type)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        val resInfoList = context.packageManager.queryIntentActivities(shareIntent, 0)
        if (resInfoList.size > 0) {
            context.startActivity(shareIntent)
        } else {
            // the share handler activity is not available, fall back to a plain send intent
            val cShareIntent = Intent(Intent.ACTION_SEND)
            cShareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            cShareIntent.`package` = "com.instagram.android"
            cShareIntent.setType(type)
            cShareIntent.putExtra(Intent.EXTRA_STREAM, uri)

            if (cShareIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(cShareIntent)
            } else {
                context.startActivity(Intent.createChooser(cShareIntent, context.getString(R.string.publish)))
            }
        }
    }

    /**
     * Sends the URI as EXTRA_STREAM straight to the reel handler activity, wrapped in a chooser.
     */
    fun shareReel(context: Activity, type: String?, mediaUri: Uri) {

        val shareIntent = Intent(Intent.ACTION_SEND)

        shareIntent.setClassName("com.instagram.android", "com.instagram.share.handleractivity.ReelShareHandlerActivityMultiMediaAlias")
        shareIntent.setType(type)
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri)

        shareIntent.`package` = "com.instagram.android"
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.publish)))
    }

    /**
     * ADD_TO_STORY takes the media URI as intent data with its MIME type, not as EXTRA_STREAM.
     */
    fun shareToStory(context: Activity, type: String?, mediaUri: Uri) {

        val shareIntent = Intent("com.instagram.share.ADD_TO_STORY")

        shareIntent.setDataAndType(mediaUri, type)
        shareIntent.`package` = "com.instagram.android"
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.publish)))
    }

    /**
     * Two or more paths go out as ACTION_SEND_MULTIPLE, with FileProvider URIs in both the
     * EXTRA_STREAM list and the ClipData so the read grant covers each one. A single path goes to
     * ADD_TO_STORY as data, and an empty list sends ADD_TO_STORY with no media.
     */
    fun shareMultiple(context: Activity, type: String?, medias: List<String>) {
        val shareIntent: Intent
        if (medias.size > 1) {
            shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
            val files = ArrayList<Uri>()

            var clipData: ClipData? = null

            // Holds the distinct MIME types guessed from the extensions, so two .jpg files and one
            // .mp4 give image/jpeg and video/mp4; an unknown extension contributes null.
            val mimeTypes = medias.map { imagePath ->
                val extension = MimeTypeMap.getFileExtensionFromUrl(imagePath)
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }.toSet().toTypedArray()

            medias.forEach { imagePath ->
                val imageFile = File(imagePath)
                val uri = FileProvider.getUriForFile(context, "io.meltelor", imageFile)
                files.add(uri)

                if (clipData == null) {
                    clipData = ClipData(null, mimeTypes, ClipData.Item(uri))
                } else {
                    clipData!!.addItem(ClipData.Item(uri))
                }
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
            shareIntent.type = type
            shareIntent.clipData = clipData

        } else if (medias.size == 1) {
            shareIntent = Intent("com.instagram.share.ADD_TO_STORY")

            val mediaUri = FileProvider.getUriForFile(context, "io.meltelor", File(medias[0]))
            shareIntent.setDataAndType(mediaUri, type)
        } else {
            shareIntent = Intent("com.instagram.share.ADD_TO_STORY")
        }

        shareIntent.`package` = "com.instagram.android"
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.publish)))
    }
}
