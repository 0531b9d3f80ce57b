package repository

import app.dao.HashtagSetDao
import database.DatabaseManager
import io.meltelor.model.HashtagSet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Saved hashtag sets: all of them, the most used first, the most recently used first (delivered on
 * the main thread, for the views that show them); saving a set and counting each use of it.
 */
class HashtagSetRepository private constructor(private val hashtagSetDao: HashtagSetDao) {

    companion object {
        @Volatile
        private var instance: HashtagSetRepository? = null

        @JvmStatic
        fun instance(): HashtagSetRepository = instance ?: synchronized(this) {
            instance ?: HashtagSetRepository(DatabaseManager.getInstance().hashtagSetDao).also { instance = it }
        }
    }

    val allSets: Single<List<HashtagSet>>
        get() = hashtagSetDao.getAll().firstOrError().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val remoteSets: Observable<List<HashtagSet>>
        get() = hashtagSetDao.getAllOrderedByUsedTimes().toObservable().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val localSets: Single<List<HashtagSet>>
        get() = hashtagSetDao.getAllOrderedByLastUsed().firstOrError().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * A set without a row (dbId 0) is inserted, a stored one is updated.
     */
    fun saveSet(set: HashtagSet): Completable = Completable.fromAction {
        if (set.dbId == 0L) {
            set.dbId = hashtagSetDao.insertAll(set)[0]
        } else {
            hashtagSetDao.update(set)
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Counts one more use of the set, stamps the time and emits the new count.
     */
    fun incrementUsage(set: HashtagSet): Single<Int> = Single.fromCallable {
        set.usedTimes = set.usedTimes + 1
        set.lastUsedTime = System.currentTimeMillis()
        hashtagSetDao.update(set)
        set.usedTimes
    }.subscribeOn(Schedulers.io())
}
