/*
 * Room data access for VideoTemplateInfo rows: an Observable list, a lookup by id, an ignoring
 * insert, an update, and a query for rows whose created and modified values are both zero.
 */
package app.db2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.model.VideoTemplateInfo
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

@Dao
interface VideoTemplateDao {
  /**
   * Room stores Boolean as 0/1, so ascending order lists non-premium rows before premium ones.
   */
  @Query("SELECT * FROM VideoTemplateInfo ORDER BY premium ASC")
  fun getAllVideoTemplates(): Observable<List<VideoTemplateInfo>>

  @Query("SELECT * FROM VideoTemplateInfo WHERE id = :arg0")
  fun getVideoTemplateById(arg0: String): Maybe<VideoTemplateInfo>

  /**
   * With IGNORE, inserting an existing key keeps the stored row and returns -1; use
   * updateVideoTemplate to change it.
   */
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  fun insertVideoTemplate(template: VideoTemplateInfo): Long

  /**
   * Returns how many rows matched the entity's primary key, 0 if none.
   */
  @Update
  fun updateVideoTemplate(template: VideoTemplateInfo): Int

  /**
   * Newest sequence first, e.g. sequences 3, 7, 5 come back as 7, 5, 3.
   */
  @Query("SELECT * FROM VideoTemplateInfo WHERE created = 0 AND modified = 0 ORDER BY sequence DESC")
  fun getUnprocessedVideoTemplates(): Single<List<VideoTemplateInfo>>
}
