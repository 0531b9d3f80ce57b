/*
 * Room access for CaptionGpt rows: an insert that skips conflicts, and a lookup of every caption
 * for one post.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Maybe
import io.meltelor.model.CaptionGpt

@Dao
interface CaptionGptDao {
    /**
     * With IGNORE, a conflicting insert returns -1 instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertCaption(caption: CaptionGpt): Long

    @Query("SELECT * FROM CaptionGpt WHERE postId LIKE :postId")
    fun observeByPostId(postId: Long): Maybe<List<CaptionGpt>>
}
