/*
 * Declares Room queries on the Account table. Updates and deletes find rows by igUserId, and
 * findByUsername finds them by igUsername. Reads return either a plain value or an RxJava type;
 * getAll is a Flowable, which Room emits again each time the table changes.
 */
package app.dao

import accounts.Account
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

@Dao
interface AccountDao {
    @Query("SELECT * FROM Account")
    fun getAll(): Flowable<List<Account>>

    @Query("SELECT * FROM Account WHERE igUsername = :username")
    fun findByUsername(username: String): Account?

    @Query("UPDATE Account SET sync = :timestamp WHERE igUserId = :userId ")
    fun updateSync(userId: String, timestamp: Long)

    /**
     * REPLACE means an Account whose primary key already exists is deleted and inserted again, not
     * merged field by field.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg users: Account)

    /**
     * Returns the count of changed rows, so 0 means no account has that igUserId.
     */
    @Query("UPDATE Account SET igAuthToken = :authToken,igTokenExpireAt = :expireAt WHERE igUserId = :userId")
    fun updateAuthToken(userId: String, authToken: String, expireAt: Long): Int

    @Query("DELETE FROM Account WHERE igUserId = :userId")
    fun deleteByUserId(userId: String)

    /**
     * The Maybe completes empty when no row matches, rather than emitting null.
     */
    @Query("SELECT * FROM Account WHERE igUserId = :userId")
    fun observeByUserId(userId: String): Maybe<Account>

    @Query("SELECT COUNT(*) FROM Account")
    fun countAccounts(): Single<Int>
}
