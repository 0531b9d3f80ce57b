/*
 * Declares the Room queries and writes on the reminder table, which ReminderDaoImpl carries out.
 * Single results run once per subscription, Observable results re-emit when the table changes, and
 * the remaining methods run synchronously on the calling thread.
 */
package app.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.meltelor.model.Reminder;

import java.util.List;

@Dao
public interface ReminderDao {
    /**
     * Returns the max of primary key
     */
    @Query("SELECT MAX(id) FROM reminder")
    Observable<Long> getMaxId();

    @Insert(onConflict = REPLACE)
    long[] insertAll(Reminder... reminders);

    /**
     * The lower bound is inclusive: a reminder whose notificationTime equals startDate is counted.
     */
    @Query("SELECT COUNT(*) FROM reminder WHERE notificationTime >= :startDate")
    Single<Integer> countUpcoming(long startDate);

    @Query("SELECT * FROM reminder WHERE notificationTime >= :startDate AND notificationTime <= :endDate AND boardId LIKE :boardId")
    Single<List<Reminder>> getInRange(String boardId, long startDate, long endDate);

    @Query("SELECT * FROM reminder WHERE notificationTime >= :startDate")
    Observable<List<Reminder>> observeUpcoming(long startDate);

    /**
     * postId is compared with LIKE. Only one row is returned, or null when none match.
     */
    @Query("SELECT * FROM reminder WHERE postId LIKE :postId")
    Reminder getByPostId(long postId);

    @Query("DELETE FROM reminder WHERE boardId LIKE :boardId")
    int deleteByBoard(String boardId);

    @Query("DELETE FROM reminder WHERE postId LIKE :postId AND boardId LIKE :boardId")
    int deleteByPostAndBoard(String boardId, long postId);

    @Update(onConflict = REPLACE)
    int update(Reminder reminder);
}
