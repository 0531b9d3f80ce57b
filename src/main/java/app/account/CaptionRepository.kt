package app.account

import android.app.Application
import app.dao.CaptionDao
import database.DatabaseManager
import io.meltelor.model.Caption
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The captions of planned posts, one row per post in the Caption table.
 */
class CaptionRepository private constructor(application: Application) {

    private val captionDao: CaptionDao = DatabaseManager.getInstance(application).captionDao

    /**
     * Updates the post's caption row when it has one, else inserts it.
     */
    fun saveCaption(postId: Long, text: String): Completable = Completable.fromAction {
        if (captionDao.getIdByPostId(postId) > 0L) {
            captionDao.updateCaption(text, postId)
        } else {
            captionDao.insert(Caption(postId = postId, caption = text))
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Completes empty when the post has no caption.
     */
    fun getCaption(postId: Long): Maybe<String> = Maybe.fromCallable<String> {
        captionDao.getByPostId(postId)?.caption
    }.subscribeOn(Schedulers.io())

    companion object {
        @Volatile
        private var instance: CaptionRepository? = null

        @JvmStatic
        fun init(application: Application) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) instance = CaptionRepository(application)
                }
            }
        }

        @JvmStatic
        fun getInstance(): CaptionRepository =
            requireNotNull(instance) { "CaptionRepository.init not called" }
    }
}
