/*
 * Room migration from schema 3 to 4. It adds a Board table, adds boardId columns to Reminder and
 * Post, then creates one board per distinct Post userId. Each board takes that user's local posts
 * and all of their reminders. Account names come from InstaUser and are loaded once before the
 * loop. Exceptions are recorded to Crashlytics instead of being rethrown.
 */
package app.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.analytics.AppEvents
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.meltelor.model.Board

class BoardMigration : Migration(3, 4) {

    /**
     * Maps each InstaUser id to its username and keeps a null username as a null value, so the id
     * still counts as known.
     */
    private fun loadUserNames(database: SupportSQLiteDatabase): Map<String, String?> {
        val accounts = mutableMapOf<String, String?>()
        val accCursor = database.query("SELECT id,username FROM InstaUser")

        val accCount = accCursor.count
        for (i in 0 until accCount) {
            accCursor.moveToPosition(i)
            accounts[accCursor.getString(0)] = accCursor.getString(1)
        }
        accCursor.close()

        return accounts
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS Board (accountId TEXT NOT NULL, " +
                    "preview TEXT NOT NULL, id TEXT NOT NULL, name TEXT NOT NULL, type INTEGER NOT NULL, " +
                    "state INTEGER NOT NULL, PRIMARY KEY(id))")

            // The empty-string default lets NOT NULL columns be added to tables that already hold
            // rows.
            database.execSQL("ALTER TABLE Reminder ADD COLUMN boardId TEXT NOT NULL DEFAULT ''")

            database.execSQL("ALTER TABLE Post ADD COLUMN boardId TEXT NOT NULL DEFAULT ''")

            database.execSQL("CREATE INDEX IF NOT EXISTS index_Post_boardId ON Post (boardId)")

            val accounts = loadUserNames(database)

            // One board per distinct post owner, named after the account when it is known
            val localPostsCursor = database.query("SELECT DISTINCT userId FROM Post")

            val localPostsCount: Int
            try {
                localPostsCount = localPostsCursor.count
                for (i in 0 until localPostsCount) {
                    localPostsCursor.moveToPosition(i)

                    val userId = localPostsCursor.getString(0)

                    // containsKey separates known accounts from unknown ones. An id present with a
                    // null username gets "Untitled Board" with the default state. An id absent
                    // from InstaUser gets the same name but state 2.
                    val board = if (accounts.containsKey(userId)) {
                        Board(name = accounts[userId] ?: "Untitled Board")
                    } else {
                        Board(name = "Untitled Board", state = 2)
                    }
                    // INSERT OR REPLACE overwrites any Board row with the same id instead of
                    // failing.
                    database.execSQL(
                        "INSERT OR REPLACE INTO Board (id,name,type,state,accountId,preview) VALUES(" +
                                "?,?,?,?,?,?)",
                        arrayOf<Any?>(board.boardId, board.name, board.type, board.state, board.accountId, board.note)
                    )
                    // Only posts of the three local types are moved to the board, and the user's
                    // other posts keep the empty boardId.
                    database.execSQL(
                        "UPDATE Post SET boardId = ? WHERE userId = " +
                                "? AND type IN (\"local_image\",\"local_video\"," +
                                "\"local_carousel\")",
                        arrayOf<Any?>(board.boardId, userId)
                    )
                    database.execSQL(
                        "UPDATE Reminder SET boardId = ? WHERE userId = ?",
                        arrayOf<Any?>(board.boardId, userId)
                    )
                }
            } finally {
                localPostsCursor.close()
            }

            // Tracking has its own handler, so its failure is recorded separately from migration
            // failures.
            try {
                AppEvents.trackBoardsMigrationComplete(localPostsCount)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
