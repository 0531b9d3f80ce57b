/*
 * Declares Room access for Board rows. Updates match by id, while findByBid matches by bid. Each
 * reachable update except updatePreview also sets sync to 0 along with the change. Some reads
 * return the same rows in different shapes: listAll and get return every board, and getCount and
 * countAll count them.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.meltelor.model.Board

@Dao
interface BoardDao {
    /**
     * The default conflict strategy aborts, so a duplicate primary key throws instead of
     * replacing. The returned row ids follow the order of the arguments.
     */
    @Insert
    fun insertBoards(vararg boards: Board): List<Long>

    @Query("SELECT * FROM Board WHERE bid = :bid")
    fun findByBid(bid: String): Board?

    @Query("UPDATE Board SET name = :name, sync = 0 WHERE id = :boardId ")
    fun updateName(boardId: String, name: String)

    /**
     * Like updateState, this also sets sync to 0; updatePreview below leaves sync unchanged.
     */
    @Query("UPDATE Board SET accountId = :accountId, sync = 0 WHERE id = :boardId ")
    fun updateAccountId(boardId: String, accountId: String)

    @Query("UPDATE Board SET preview = :filename WHERE id = :boardId ")
    fun updatePreview(boardId: String, filename: String)

    @Query("UPDATE Board SET state = :state, sync = 0 WHERE id = :boardId ")
    fun updateState(boardId: String, state: Int)

    @Query("SELECT * FROM Board ORDER BY state ASC")
    fun getAllOrderedByState(): Observable<List<Board>>

    @Query("SELECT COUNT(*) FROM Board")
    fun getCount(): Maybe<Int>

    @Delete
    fun deleteBoard(board: Board)

    /**
     * Without ORDER BY, the query does not define which board comes back when several have state
     * 1. When none has state 1, the Maybe is empty.
     */
    @Query("SELECT * FROM Board WHERE state = 1 LIMIT 1")
    fun observeActiveBoard(): Maybe<Board>

    /**
     * Emits a list, which is empty when the id is absent, instead of a single Board.
     */
    @Query("SELECT * FROM Board WHERE id = :id")
    fun observeById(id: String): Observable<List<Board>>

    @Query("SELECT * FROM Board")
    fun listAll(): List<Board>

    @Query("SELECT * FROM Board")
    fun get(): Single<List<Board>>

    @Query("SELECT COUNT(*) FROM Board")
    fun countAll(): Int

    @Query("SELECT COUNT(*) FROM Board WHERE id = :id")
    fun countById(id: String): Int

}
