/*
 * Room DAO for hashtag sets. It offers reactive reads, either unordered or sorted by use count or
 * by last use, plus insert, delete, update, a row count and the highest dbId.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.meltelor.model.HashtagSet;

import java.util.List;

@Dao
public interface HashtagSetDao {

    @Query("SELECT * FROM hashtagset")
    Flowable<List<HashtagSet>> getAll();

    @Query("SELECT * FROM hashtagset ORDER BY usedTimes DESC")
    Flowable<List<HashtagSet>> getAllOrderedByUsedTimes();

    @Query("SELECT * FROM hashtagset ORDER BY lastUsedTime DESC")
    Flowable<List<HashtagSet>> getAllOrderedByLastUsed();

    /**
     * REPLACE deletes any conflicting row before inserting the new one; the result holds one row
     * id per argument.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(HashtagSet... users);

    @Delete
    int delete(HashtagSet user);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(HashtagSet hashtagSet);

    @Query("SELECT COUNT(*) FROM hashtagset")
    Single<Integer> count();

    /**
     * MAX yields NULL when the table is empty.
     */
    @Query("SELECT MAX(dbId) FROM hashtagset")
    Observable<Long> getMaxDbId();
}
