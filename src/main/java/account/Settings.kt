package account

import accounts.Insight
import database.DatabaseManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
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

    companion object {
        private val instance = Settings()

        @JvmStatic
        fun getInstance(): Settings = instance
    }
}
