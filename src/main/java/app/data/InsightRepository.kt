package app.data

import accounts.Insight
import app.dao.InsightDao
import database.DatabaseManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Insights (guides) that have reached the user: the list, a search in their texts, one by id, and
 * the like toggle.
 */
class InsightRepository private constructor(private val insightDao: InsightDao) {

    companion object {
        @Volatile
        private var instance: InsightRepository? = null

        @JvmStatic
        fun getInstance(): InsightRepository = instance ?: synchronized(this) {
            instance ?: InsightRepository(DatabaseManager.getInstance().insightDao).also { instance = it }
        }
    }

    fun loadAll(): Single<List<Insight>> = insightDao.observeNotified().subscribeOn(Schedulers.io())

    fun search(text: String): Single<List<Insight>> =
        insightDao.searchNotified(text).subscribeOn(Schedulers.io())

    fun findByOrdinal(ordinal: Int): Maybe<Insight> = insightDao.get(ordinal).subscribeOn(Schedulers.io())

    /** The row's like button has already flipped the flag; it is stored as it stands. */
    fun toggleLike(insight: Insight) {
        Completable.fromAction { insightDao.updateLike(insight.id, insight.liked) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
