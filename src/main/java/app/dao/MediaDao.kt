/*
 * Room access for Media rows, which belong to a post through postId and are ordered by position.
 * Reads by post return the rows in ascending position, and updatePosition also sets sync to 0.
 * Both inserts use REPLACE, so a row with an existing key is replaced whole.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.rxjava3.core.Single
import io.meltelor.model.Media

@Dao
interface MediaDao {
    @Query("SELECT * FROM Media WHERE postId = :postId ORDER BY position ASC ")
    fun getByPostId(postId: Long): List<Media>

    /**
     * Null when the post has no media.
     */
    @Query("SELECT * FROM Media WHERE postId = :postId ORDER BY position ASC LIMIT 1")
    fun getFirstByPostId(postId: Long): Media?

    @Query("UPDATE Media SET position = :position, sync = 0 WHERE id = :mediaId ")
    fun updatePosition(mediaId: Long, position: Int)

    /**
     * Matches by primary key and returns the count of changed rows; 0 means the row was not
     * stored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMedia(media: Media): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMedia(media: Media): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMediaList(media: List<Media>): List<Long>

    @Delete
    fun deleteMedia(media: Media)

    /**
     * Local media types with a standard image path set but not containing /io.meltelor/files.
     */
    @Query("SELECT * FROM Media WHERE type IN ('local_image','local_video','local_carousel','blank') AND imageStandardPath IS NOT NULL AND imageStandardPath NOT LIKE '%/io.meltelor/files%'")
    fun observeLocalUnsynced(): Single<List<Media>>
}
