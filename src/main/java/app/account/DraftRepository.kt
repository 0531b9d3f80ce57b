/*
 * Takes the post DAO from DatabaseManager once, at construction. Each subscription to getDrafts
 * runs the board's unpublished local query anew on the io scheduler.
 */
package app.account

import android.app.Application
import app.dao.PostDao
import app.utils.SingleLazy
import database.DatabaseManager
import io.meltelor.model.Post
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Drafts: the posts planned on a board that are not published yet.
 */
class DraftRepository private constructor(application: Application) {

    private val postDao: PostDao = DatabaseManager.getInstance(application).postDao

    fun getDrafts(boardId: String): Single<List<Post>> =
        Single.fromCallable { postDao.getUnpublishedLocalByBoard(boardId) }
            .subscribeOn(Schedulers.io())

    /**
     * The single instance comes from SingleLazy, which is given the constructor reference.
     */
    companion object : SingleLazy<DraftRepository, Application>(::DraftRepository)
}
