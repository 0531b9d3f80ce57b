/*
 * Runs DatabaseManager against Robolectric's data folder in three cases: a new database, a version
 * 3 file built by hand that must migrate when opened, and a backup made at start-up and then
 * restored over deleted rows. Each test gets its manager from newManager, which puts a new
 * instance into the DatabaseManager holder, so the static singleton uses this test's Application.
 * Each test makes DAO calls before awaitInit, which pumps the main looper until initSignal
 * completes. close shuts the AppDatabase through reflection, so a later manager or the
 * BackupManager can open the same file.
 */
package database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.prefs.AppPreferences
import app.remote.RemoteConfig
import crypto.BackupManager
import io.meltelor.db.AppDatabase
import io.meltelor.model.Board
import io.meltelor.model.Caption
import io.meltelor.model.HashtagSet
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The main database through DatabaseManager and the given DAO implementations: a fresh file, a
 * file migrated from version 3, and a backup restored over changed rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseManagerTest {

    /**
     * The current test's Application, passed to every DatabaseManager and BackupManager this class
     * builds.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        // Called only for its side effect: the RemoteConfig for this Application exists before any
        // manager is built, and the returned instance is not kept.
        RemoteConfig.getInstance(app)
    }

    /** A new DatabaseManager in the singleton, as the Application's getInstance(app) would make it. */
    private fun newManager(): DatabaseManager =
        TestSingletons.install(DatabaseManager, TestSingletons.construct(DatabaseManager::class.java, app))

    /** Waits for the init signal, running the main looper where the remote config answers. */
    private fun awaitInit(manager: DatabaseManager) {
        // Subscribes an RxJava TestObserver; its await(50 ms) returns true once the signal has
        // ended.
        val observer = manager.initSignal.test()
        var rounds = 0
        // Each round waits up to 50 ms and then idles the main looper so that posted work runs.
        // The check rounds++ < 600 allows at most 600 idle calls, about 30 seconds of waiting.
        while (!observer.await(50, TimeUnit.MILLISECONDS) && rounds++ < 600) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Fails if the signal ended in an error or was still open when the rounds ran out.
        observer.assertComplete()
    }

    private fun close(manager: DatabaseManager) {
        // The database field is private, so it is read by reflection. Closing it frees the file
        // for the next manager or for BackupManager.restore.
        val field = DatabaseManager::class.java.getDeclaredField("database")
        field.isAccessible = true
        (field.get(manager) as AppDatabase).close()
    }

    /**
     * An unpublished local post whose externalId comes from its position, so position 1 gives
     * "ext1" and each post in a test gets its own value.
     */
    private fun post(boardId: String, position: Int) = Post(boardId = boardId, postType = "local_image",
        createdAt = Date(), position = position, externalId = "ext$position")

    @Test
    fun freshDatabaseOpensAndKeepsItsRules() {
        val manager = newManager()
        // A DAO call before awaitInit: the database answers as soon as the manager is built,
        // before the init signal.
        assertEquals(0, manager.postDao.getCount())
        awaitInit(manager)

        val board = Board(name = "Feed")
        manager.boardDao.insertBoards(board)
        val first = manager.postDao.insertPostReplace(post(board.boardId, 1))
        val second = manager.postDao.insertPostReplace(post(board.boardId, 2))
        manager.captionDao.insert(Caption(postId = first, caption = "hello"))
        manager.reminderDao.insertAll(Reminder(postId = first, boardId = board.boardId, notificationTime = 5))
        manager.hashtagSetDao.insertAll(HashtagSet.builder().addTag("#a").addTag("#b").build())

        // insertPostReplace returns the new row id. Sorting by position descending puts second
        // (position 2) before first (position 1), so the check does not rely on the DAO's own
        // order.
        assertEquals(listOf(second, first), manager.postDao.getUnpublishedLocalByBoard(board.boardId)
            .sortedByDescending { it.position }.map { it.id })
        assertEquals("hello", manager.captionDao.getByPostId(first).caption)
        // The set built from "#a" and "#b" is stored with its tags joined by one space.
        assertEquals("#a #b", manager.hashtagSetDao.getAll().blockingFirst().single().hashtags)

        // Archived and soft-deleted posts leave the board's list; deleting a post removes its
        // caption and reminder with it.
        manager.postDao.archivePost(second)
        // The post is stamped with deletion time 1000, so a cutoff of 2000 returns it. The
        // archived post second is not in that result.
        manager.postDao.markDeleted(first, 1000L)
        assertTrue(manager.postDao.getUnpublishedLocalByBoard(board.boardId).isEmpty())
        assertEquals(listOf(first), manager.postDao.observeDeletedBefore(2000L).blockingGet().map { it.id })
        // The soft-deleted row is fetched again by id and then deleted for real.
        manager.postDao.deletePost(manager.postDao.observePostById(first).blockingGet())
        // A result of 0 means no caption row is left for the post.
        assertEquals(0L, manager.captionDao.getIdByPostId(first))
        assertEquals(null, manager.reminderDao.getByPostId(first))
    }

    @Test
    fun version3FileMigratesAndKeepsItsRows() {
        // Uses the same file name that BackupManager is given later, so the manager opens this
        // hand-built file.
        val file = app.getDatabasePath("meltelor-database")
        file.parentFile!!.mkdirs()
        // Writes the old schema with plain SQLiteDatabase, outside DatabaseManager; use closes it
        // before the manager opens the file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE Post (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, externalId TEXT, userId TEXT, date INTEGER, link TEXT, type TEXT, likesCount INTEGER NOT NULL DEFAULT 0, commentsCount INTEGER NOT NULL DEFAULT 0, position INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("CREATE TABLE InstaUser (id TEXT NOT NULL PRIMARY KEY, username TEXT, accountType TEXT, mediaCount INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("CREATE TABLE Account (authToken TEXT NOT NULL PRIMARY KEY, tokenExpireAt INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("CREATE TABLE Reminder (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, postId INTEGER NOT NULL, userId TEXT, notificationTime INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE Caption (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, postId INTEGER NOT NULL, caption TEXT)")
            db.execSQL("CREATE TABLE HashtagSet (dbId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT, title TEXT, hashtags TEXT, usedTimes INTEGER NOT NULL, lastUsedTime INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE Media (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, postId INTEGER NOT NULL, userId TEXT, imagePath TEXT, imageStandardPath TEXT, videoPath TEXT, type TEXT)")
            // One user row: migration turns it into the only board and names that board after the
            // username.
            db.execSQL("INSERT INTO InstaUser (id, username) VALUES ('u1', 'alice')")
            // A liked and commented post: its counts must not turn into the deleted and sync flags.
            db.execSQL("INSERT INTO Post (id, externalId, userId, date, type, likesCount, commentsCount, position) VALUES (7, 'e7', 'u1', 100, 'local_image', 5, 2, 3)")
            // The path is stored as imageStandardPath and read back after migration as the media's
            // imagePath.
            db.execSQL("INSERT INTO Media (postId, userId, imageStandardPath, type) VALUES (7, 'u1', '/p.jpg', 'local_image')")
            db.execSQL("INSERT INTO Caption (postId, caption) VALUES (7, 'kept')")
            db.execSQL("INSERT INTO Reminder (postId, userId, notificationTime) VALUES (7, 'u1', 55)")
            // Sets SQLite's user_version to 3, which makes the open take the migration from
            // version 3.
            db.version = 3
        }

        val manager = newManager()
        // single() also asserts that migration made exactly one board.
        val board = manager.boardDao.listAll().single()
        assertEquals("alice", board.name)
        // The post keeps id 7 and stays an unpublished local post on the new board.
        val migrated = manager.postDao.getUnpublishedLocalByBoard(board.boardId).single()
        assertEquals(7L, migrated.id)
        assertEquals("kept", manager.captionDao.getByPostId(7).caption)
        assertEquals("/p.jpg", manager.mediaDao.getByPostId(7).single().imagePath)
        // The reminder had only a userId before migration; now it carries the new board's id.
        assertEquals(board.boardId, manager.reminderDao.getByPostId(7).boardId)
        awaitInit(manager)
    }

    @Test
    fun backupRestoresTheSameRows() {
        val first = newManager()
        // Building the manager creates an empty database, with no boards yet.
        assertEquals(0, first.boardDao.countAll())
        awaitInit(first)
        val board = Board(name = "Kept")
        first.boardDao.insertBoards(board)
        first.postDao.insertPostReplace(post(board.boardId, 1))
        // Closed so that the next manager reads the file from disk.
        close(first)

        // The next start backs up, since the last backup is more than an hour old.
        AppPreferences(app).setBackupLastTimestamp(0L)
        val second = newManager()
        // A count of 1 shows that the second manager reopened the file the first one wrote.
        assertEquals(1, second.boardDao.countAll())
        awaitInit(second)
        assertNotNull(second.databaseFile)
        // Posts are removed before their board, leaving none of the rows the backup holds.
        second.postDao.deleteByBoardId(board.boardId)
        second.boardDao.deleteBoard(board)
        close(second)

        // Set by the completion listener; the assertion right after restore() expects the listener
        // to have run by then.
        var restored = false
        BackupManager().context(app).databaseName("meltelor-database").enabled(true).apply {
            setOnCompleteListener { success, _ -> restored = success }
        }.restore()
        assertTrue(restored)

        // A third manager reads the restored file: the board name is back, and the old boardId
        // still finds its one post.
        val third = newManager()
        assertEquals(listOf("Kept"), third.boardDao.listAll().map { it.name })
        assertEquals(1, third.postDao.getUnpublishedLocalByBoard(board.boardId).size)
    }
}
