/*
 * Room access for Snippet rows: a live list of all snippets, insert, update and delete, and a
 * substring search over title and text.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.meltelor.model.Snippet

@Dao
interface SnippetDao {
    @Query("SELECT * FROM Snippet")
    fun observeAll(): Observable<List<Snippet>>

    /**
     * IGNORE returns -1 when the key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertSnippet(snippet: Snippet): Long

    @Update
    fun updateSnippet(snippet: Snippet)

    /**
     * Greater than 0 only when a snippet with this id is stored.
     */
    @Query("SELECT COUNT(*) FROM Snippet WHERE id = :snippetId")
    fun countSnippet(snippetId: Int): Int

    /**
     * For example, "note" matches a snippet whose title or text contains "note" anywhere.
     */
    @Query("SELECT * FROM Snippet WHERE (title LIKE '%'||:search||'%') OR (text LIKE '%'||:search||'%')")
    fun searchSnippets(search: String): Single<List<Snippet>>

    @Delete
    fun deleteSnippet(snippet: Snippet)

}
