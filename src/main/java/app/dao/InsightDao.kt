/*
 * Tracks Insight rows through two timestamps, notifiedOn and openedOn, where 0 means not yet.
 * updateNotifiedOn and updateOpenedOn set them. The queries select on these columns: observeUnseen
 * needs both at 0, the notified lists and counts need notifiedOn != 0, and countOpened needs
 * openedOn > 0.
 */
package app.dao

import accounts.Insight
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

@Dao
interface InsightDao {
    /**
     * IGNORE keeps any existing row with the same key, so inserting again does not reset its
     * timestamps.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertInsights(vararg insights: Insight)

    /**
     * The return type is a single Insight, so Room emits only the first unseen row, or completes
     * empty when none is left.
     */
    @Query("SELECT * FROM Insight WHERE openedOn = 0 AND notifiedOn = 0")
    fun observeUnseen(): Maybe<Insight>

    @Query("UPDATE Insight SET notifiedOn = :timestamp WHERE id = :id")
    fun updateNotifiedOn(id: Int, timestamp: Long)

    /**
     * like is backquoted because it is an SQL keyword.
     */
    @Query("UPDATE Insight SET `like` = :like WHERE id = :id")
    fun updateLike(id: Int, like: Boolean)

    @Query("SELECT * FROM Insight WHERE id = :guideId")
    fun get(guideId: Int): Maybe<Insight>

    @Query("SELECT * FROM Insight WHERE notifiedOn != 0")
    fun observeNotified(): Single<List<Insight>>

    @Query("SELECT COUNT(*) FROM Insight WHERE notifiedOn != 0")
    fun getCount(): Int

    @Query("SELECT COUNT(*) FROM Insight WHERE notifiedOn != 0 AND openedOn == 0")
    fun countNotifiedUnopened(): Int

    @Query("SELECT COUNT(*) FROM Insight WHERE openedOn > 0")
    fun countOpened(): Int

    /**
     * Matches notified rows where any of the en, ru, es or pt columns contains search as a
     * substring. For example, "cat" matches a notified row whose es text contains "cat". SQLite
     * LIKE ignores ASCII case.
     */
    @Query(
        "SELECT * FROM Insight WHERE (notifiedOn != 0 AND en LIKE '%'||:search||'%') " +
                "OR (notifiedOn != 0 AND ru LIKE '%'||:search||'%') " +
                "OR (notifiedOn != 0 AND es LIKE '%'||:search||'%') " +
                "OR (notifiedOn != 0 AND pt LIKE '%'||:search||'%')"
    )
    fun searchNotified(search: String): Single<List<Insight>>

    @Query("SELECT * FROM Insight WHERE category = :category AND notifiedOn != 0")
    fun get(category: String): Single<List<Insight>>

    @Query("UPDATE Insight SET openedOn = :timestamp WHERE id = :id")
    fun updateOpenedOn(id: Int, timestamp: Long)
}
