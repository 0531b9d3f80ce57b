package account

import accounts.Insight
import database.DatabaseManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The guides (insights) the app notifies about, kept in the insight table.
 */
class Settings private constructor() {

    private val insightDao get() = DatabaseManager.getInstance().insightDao

    /**
     * An insight neither notified nor opened yet; empty when there is none.
     */
    fun getInsight(): Maybe<Insight> = insightDao.observeUnseen()

    /**
     * Marks the guide as notified now, off the main thread.
     */
    fun setGuideShown(id: Int) {
        Completable.fromAction { insightDao.updateNotifiedOn(id, System.currentTimeMillis()) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * The notified insights of one category.
     */
    fun loadByCategory(category: String): Single<List<Insight>> =
        insightDao.get(category).subscribeOn(Schedulers.io())

    /**
     * Marks the insight as opened now, in memory at once and in the table off the main thread.
     */
    fun markViewed(insight: Insight) {
        insight.openedOn = System.currentTimeMillis()
        Completable.fromAction { insightDao.updateOpenedOn(insight.id, insight.openedOn) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * How many insights have been opened.
     */
    fun viewedCount(): Int = insightDao.countOpened()

    /**
     * Stores the insight's like flag as it stands, off the main thread.
     */
    fun saveInsight(insight: Insight) {
        Completable.fromAction { insightDao.updateLike(insight.id, insight.liked) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * The guides list's like button: the flag was already toggled on the insight; it is stored.
     */
    fun hide(insight: Insight) = saveInsight(insight)

    companion object {
        private val instance = Settings()

        @JvmStatic
        fun getInstance(): Settings = instance
    }
}
