/*
 * Keeps media records in the database and the files behind them in step. Writes go through
 * mediaDao, taken once from DatabaseManager. saveMediaListAsync renumbers positions and stores
 * them in one transaction on the io scheduler, while insertMedia and updateMedia wrap DAO calls in
 * Singles. Deletion removes each record, resolves a file path from the media type via
 * getMediaPath, and deletes the file only when isDeletableFile accepts that path. The constructor
 * is private, so instances come only from the companion.
 */
package app.account

import android.app.Application
import app.dao.MediaDao
import app.diff.FileUtils
import app.diff.StringUtils
import app.log3.AppLog
import app.log3.LogCategory
import extensions.RxTransformers
import app.utils.SingleLazy
import database.DatabaseManager
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.meltelor.model.Media

class MediaRepository private constructor(
    private val application: Application
) {

    private val accountManager: AccountManager = AccountManager.getInstance()

    private val mediaDao: MediaDao = DatabaseManager.getInstance().mediaDao

    /**
     * Fire-and-forget: the Completable is subscribed here on the io scheduler, and no result or
     * error reaches the caller. Positions are rewritten in list order before they are stored, so a
     * three-item list is saved as 1, 2, 3.
     */
    fun saveMediaListAsync(mediaList: List<Media>) {
        io.reactivex.rxjava3.core.Completable.create { id ->
            DatabaseManager.getInstance().runInTransaction {
                prepareMedia(mediaList)

                for (media in mediaList) {
                    mediaDao.updatePosition(media.mediaId, media.position)
                }

                id.onComplete()
            }
        }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .subscribe()
    }

    /**
     * Cold: nothing runs until the Single is subscribed. Every media record is deleted, even when
     * no file qualifies. The count is of the items emitted by FileUtils.deleteFile for paths that
     * pass isDeletableFile, not of the records removed.
     */
    fun deleteAndCount(mediaList: List<Media>): Single<Long> {
        return Observable.fromIterable(mediaList)
            .doOnNext { mediaDao.deleteMedia(it) }
            .map(::getMediaPath)
            .filter(::isDeletableFile)
            .flatMap { path: String -> FileUtils.deleteFile(path) }
            .count()
    }

    private fun prepareMedia(mediaList: List<Media>) {
        var count = 1
        for (media in mediaList) {
            media.position = count
            count++
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Media
    // ---------------------------------------------------------------------------------------------
    private fun isDeletableFile(filename: String): Boolean {
        if (StringUtils.isBlank(filename)) {
            return false
        }

        // Do not delete files from other directories
        if (FileUtils.isInAppDirectory(filename)) {
            return true
        } else {
            AppLog.error(LogCategory.APP, "Attempt to delete not internal file")
        }

        return false
    }

    private fun getMediaPath(media: Media): String {
        // Unknown types and missing or blank paths become "", which isDeletableFile rejects. For
        // "image", a non-blank videoUrl takes precedence over imagePath.
        return when (media.type) {
            "image" -> {
                if (media.videoUrl != null && media.videoUrl?.isNotBlank() == true) {
                    media.videoUrl!!
                } else {
                    if (media.imagePath?.isNotBlank() == true) {
                        media.imagePath!!
                    } else {
                        ""
                    }
                }
            }

            "video" ->
                media.videoPath

            "local_image" ->
                media.imagePath

            "local_video" ->
                media.videoPath

            else -> ""
        } ?: ""
    }

    fun removeMediaAndFiles(mediaList: List<Media>) {
        for (media in mediaList) {
            // Delete media from DB
            mediaDao.deleteMedia(media)

            // Delete media file from file system
            val path = getMediaPath(media)
            if (isDeletableFile(path)) {
                FileUtils.deleteFile(path)
            }
        }
    }

    /**
     * Ids returned by insertMediaList are copied back by index, so the i-th returned id is
     * assigned to the i-th media. Items beyond the returned count keep their current ids.
     */
    fun insertMedia(mediaList: List<Media>): Single<List<Media>> {
        return Single.create { id: SingleEmitter<List<Media>> ->
            AppLog.info(LogCategory.APP, "MediaRepository. add media list " + mediaList.size)

            // Add in DB first
            val result = mediaDao.insertMediaList(mediaList)
            val count = result.size

            for (i in 0 until count) {
                mediaList[i].mediaId = result[i]
            }

            id.onSuccess(mediaList)
        }
            .compose(RxTransformers.singleTransformer())
    }

    /**
     * No scheduler is applied here, so the DAO update runs on whichever thread subscribes.
     */
    fun updateMedia(media: Media): Single<Media> {
        return Single.create { id: SingleEmitter<Media> ->
            AppLog.info(LogCategory.APP, "MediaRepository. Update $media")
            // Update in DB first
            mediaDao.updateMedia(media)

            id.onSuccess(media)
        }
    }

    companion object : SingleLazy<MediaRepository, Application>(::MediaRepository) {
        fun instance(): MediaRepository {
            return getValue()
        }

        fun instanceFor(arg: Application): MediaRepository {
            return resolve(arg)
        }
    }

}
