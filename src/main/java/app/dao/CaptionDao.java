/*
 * Declares the Room operations on Caption rows: an insert that replaces conflicting rows, a
 * caption update and id or row lookups by postId, plus an Observable of the largest id.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Observable;

import io.meltelor.model.Caption;

@Dao
public interface CaptionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Caption report);

    @Query("UPDATE Caption SET caption = :caption WHERE postId = :postId")
    int updateCaption(String caption, long postId);

    @Query("SELECT id FROM caption WHERE postId = :postId")
    long getIdByPostId(long postId);

    @Query("SELECT MAX(id) FROM caption")
    Observable<Long> observeMaxId();

    @Query("SELECT * FROM caption WHERE postId LIKE :postId")
    Caption getByPostId(long postId);
}
