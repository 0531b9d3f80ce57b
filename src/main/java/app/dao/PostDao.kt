/*
 * Room access for Post rows, each owned by a board through boardId or an account through userId. A
 * post changes state through the integer columns archive (0 or 1), deleted, published and pinned,
 * which are compared against 0. markDeleted and markPublished store a timestamp in them. Active
 * lists sort by position descending, so most moves also take a new position. Updates return the
 * count of changed rows.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.meltelor.model.Post

@Dao
interface PostDao {
    /**
     * Pinned posts of the account that are not archived.
     */
    @Query("SELECT * FROM Post WHERE userId = :accountId AND pinned > 0 AND archive = 0")
    fun getPinnedByAccount(accountId: String): List<Post>

    /**
     * IGNORE returns -1 on conflict; insertPostReplace instead deletes the old row and then
     * inserts.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPost(post: Post): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPostReplace(post: Post): Long

    /**
     * With LIKE, the argument is a pattern: % and _ act as wildcards, and ASCII case is ignored.
     */
    @Query("DELETE FROM Post WHERE boardId LIKE :boardId")
    fun deleteByBoardId(boardId: String)

    @Query("DELETE FROM Post WHERE userId LIKE :accountId")
    fun deleteByAccountId(accountId: String)

    /**
     * id LIKE :postId compares the integer id as text, so a plain number matches only that id.
     */
    @Query("UPDATE Post SET published = :timestamp WHERE id LIKE :postId")
    fun markPublished(postId: Long, timestamp: Long): Int

    @Query("UPDATE Post SET position = :position WHERE id LIKE :postId")
    fun updatePositionById(postId: Long, position: Int) : Int

    /**
     * Highest position among posts with all four flags at 0. A position above it sorts ahead of
     * those posts in the DESC lists.
     */
    @Query("SELECT position FROM Post WHERE archive = 0 AND deleted = 0 AND published = 0 AND pinned = 0 ORDER BY position DESC LIMIT 1")
    fun getMaxPosition(): Int

    @Query("SELECT * FROM Post WHERE boardId LIKE :boardId AND type IN ('local_image','local_video','local_carousel','blank') AND archive = 0 AND deleted = 0 AND published = 0 AND hidden = 0")
    fun getUnpublishedLocalByBoard(boardId: String): List<Post>

    /**
     * Picks posts of the board or of the account, even when they belong to the other one. A post
     * that matches both appears once.
     */
    @Query("SELECT * FROM Post WHERE (boardId = :boardId OR userId = :accountId) AND archive = 0 AND deleted = 0 AND published = 0 AND hidden = 0 ORDER BY position DESC")
    fun observeActiveBoardPosts(boardId: String, accountId: String): Observable<List<Post>>

    @Query("SELECT * FROM Post WHERE (boardId = :boardId OR userId = :accountId) AND archive = 1 AND deleted = 0")
    fun observeArchivedByBoardOrAccount(boardId: String, accountId: String): Observable<List<Post>>

    @Query("SELECT * FROM Post WHERE boardId LIKE :boardId AND published != 0 ORDER BY published DESC")
    fun observePublishedByBoard(boardId: String): Observable<List<Post>>

    /**
     * Unlike getVisibleByAccount, this leaves out pinned posts and is unordered.
     */
    @Query("SELECT * FROM Post WHERE userId LIKE :accountId AND type IN ('image','video','carousel','reels','local_ig') AND archive = 0 AND pinned = 0")
    fun getActiveByAccount(accountId: String): List<Post>

    /**
     * Includes pinned reels, since there is no pinned filter.
     */
    @Query("SELECT * FROM Post WHERE userId LIKE :accountId AND type IN ('reels','local_ig') AND archive = 0")
    fun getReelsByAccount(accountId: String): List<Post>

    @Query("SELECT * FROM Post WHERE userId LIKE :accountId AND type IN ('image','video','carousel','reels','local_ig') AND archive = 0 ORDER BY position DESC")
    fun getVisibleByAccount(accountId: String): List<Post>

    @Query("SELECT MAX(date) FROM Post WHERE userId = :accountId")
    fun getLatestDate(accountId: String): Long

    @Query("UPDATE Post SET pinned = :pinned, position = :position WHERE id LIKE :postId")
    fun updatePinned(postId: Long, pinned: Long, position: Int): Int

    @Query("UPDATE Post SET archive = 1 WHERE id LIKE :postId")
    fun archivePost(postId: Long): Int

    @Query("UPDATE Post SET archive = 0, position = :position WHERE id LIKE :postId")
    fun unarchivePost(postId: Long, position: Int): Int

    /**
     * Along with unarchiving, moves the post to a board and type in the same statement.
     */
    @Query("UPDATE Post SET archive = 0, position = :position, boardId = :boardId, type = :type WHERE id LIKE :postId")
    fun unarchivePlacement(
        postId: Long,
        position: Int,
        boardId: String,
        type: String
    ): Int

    /**
     * The stored timestamp is what observeDeletedBefore and observeDeletedByBoard later filter and
     * sort on.
     */
    @Query("UPDATE Post SET deleted = :timestamp WHERE id LIKE :postId")
    fun markDeleted(postId: Long, timestamp: Long): Int

    @Query("UPDATE Post SET deleted = 0, position = :position WHERE id LIKE :postId")
    fun restoreDeleted(postId: Long, position: Int): Int

    @Query("UPDATE Post SET deleted = 0, position = :position, boardId = :boardId, type = :type WHERE id LIKE :postId")
    fun restorePost(postId: Long, position: Int, boardId: String, type: String): Int

    /**
     * Changes only placement; the archive, deleted and published flags stay as they are.
     */
    @Query("UPDATE Post SET position = :position, boardId = :boardId, type = :type WHERE id LIKE :postId")
    fun updatePlacement(postId: Long, position: Int, boardId: String, type: String): Int

    @Query("UPDATE Post SET published = 0, position = :position WHERE id LIKE :postId")
    fun unpublishPost(postId: Long, position: Int): Int

    @Query("UPDATE Post SET published = 0, position = :position, boardId = :boardId, type = :type WHERE id LIKE :postId")
    fun publishPost(
        postId: Long,
        position: Int,
        boardId: String,
        type: String
    ): Int

    @Delete
    fun deletePosts(posts: List<Post>)

    @Query("SELECT * FROM Post WHERE boardId LIKE :boardId AND deleted != 0 ORDER BY deleted DESC")
    fun observeDeletedByBoard(boardId: String): Observable<List<Post>>

    /**
     * For example, a timestamp of 1000 selects rows with deleted from 1 to 1000 and skips 0, which
     * means not deleted.
     */
    @Query("SELECT * FROM Post WHERE deleted <=  :timestamp AND deleted > 0")
    fun observeDeletedBefore(timestamp: Long): Single<List<Post>>

    @Delete
    fun deletePost(post: Post)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updatePost(post: Post): Int

    /**
     * COUNT(position) skips rows whose position is NULL.
     */
    @Query("SELECT COUNT(position) FROM Post WHERE archive = 0")
    fun getCount(): Int

    @Query("SELECT COUNT(position) FROM Post WHERE archive = 0 AND deleted = 0 AND published = 0 AND type = 'reels'")
    fun observeReelsCount(): Maybe<Int>

    /**
     * Counts archived posts that are not deleted and whose type is outside the list used by
     * getActiveByAccount.
     */
    @Query("SELECT COUNT(archive) FROM Post WHERE archive = 1 AND deleted = 0 AND type NOT IN ('image','video','carousel','reels','local_ig')")
    fun countArchivedOther(): Int

    /**
     * Room fails the Single with an error when no post matches.
     */
    @Query("SELECT * FROM Post WHERE id LIKE :postId")
    fun observePostById(postId: Long): Single<Post>

    /**
     * Same filter as observeActiveBoardPosts but for the board alone; the Maybe holds the post
     * with the highest position.
     */
    @Query("SELECT * FROM Post WHERE boardId = :boardId AND archive = 0 AND deleted = 0 AND published = 0 AND hidden = 0 ORDER BY position DESC LIMIT 1")
    fun observeTopByBoard(boardId: String): Maybe<Post>
}
