/*
 * Owns the app's single Room database: it builds the database with its schema migrations, exposes
 * its DAOs, and backs the database up or restores it through BackupManager. When Room first
 * creates or opens the database, a chain runs in order: it fetches remote config, then may make a
 * backup, and only after that completes initSignal, which other code can wait on. A backup runs
 * only if the remote flag and the user preference allow it and at least one hour has passed since
 * the last one. Restore closes the database, restores it from a backup and then calls restartApp.
 */
package database

import app.analytics.AppEvents
import android.app.Activity
import android.app.Application
import android.os.Build
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import crypto.BackupManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.dao.AccountDao
import app.dao.BoardDao
import app.dao.CaptionDao
import app.dao.CaptionGptDao
import app.dao.HashtagSetDao
import app.dao.InsightDao
import app.dao.MediaDao
import app.dao.PostDao
import app.dao.ReminderDao
import app.dao.SnippetDao
import app.log3.AppLog
import io.meltelor.db.AppDatabase
import java.io.File
import java.util.concurrent.TimeUnit
import app.migration.BoardMigration
import app.prefs.AppPreferences
import app.remote.RemoteConfigFlags
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import app.utils.SingleLazy
import io.reactivex.rxjava3.subjects.CompletableSubject
import extensions.restartApp

class DatabaseManager private constructor(private val application: Application) {

    companion object: SingleLazy<DatabaseManager, Application>(::DatabaseManager) {

        @JvmStatic
        override fun getInstance(): DatabaseManager = super.getInstance()

        override fun getInstance(arg: Application): DatabaseManager = super.getInstance(arg)

        /**
         * Each flag is set to true when its matching migration runs in this process and stays
         * false if the stored database was already past that version.
         */
        private var positionColumnAdded = false
        private var accountColumnsAdded = false
        private var archiveColumnAdded = false

        /**
         * The DEFAULT clause is needed because SQLite refuses to add a NOT NULL column without a
         * non-null default, so every existing post gets position 0.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Post ADD COLUMN position INTEGER DEFAULT 0 NOT NULL")
                positionColumnAdded = true
                AppLog.info("DB. MIGRATION_1_2 complete")
            }
        }

        /**
         * Existing InstaUser rows get a NULL accountType and a mediaCount of 0, and existing
         * accounts get a tokenExpireAt of 0.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE InstaUser ADD COLUMN accountType TEXT")
                database.execSQL("ALTER TABLE InstaUser ADD COLUMN mediaCount INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Account ADD COLUMN tokenExpireAt INTEGER DEFAULT 0 NOT NULL")
                accountColumnsAdded = true
                AppLog.info("DB. MIGRATION_2_3 complete")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Post ADD COLUMN archive INTEGER DEFAULT 0 NOT NULL")
                archiveColumnAdded = true
                AppLog.info("DB. MIGRATION_4_5 complete")
            }
        }

        /**
         * Drops InstaUser entirely and recreates Account with a new column set, so every stored
         * account row is lost.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE InstaUser")
                database.execSQL("DROP TABLE Account")
                database.execSQL(
                    "CREATE TABLE Account " +
                            "('igAuthToken' TEXT NOT NULL, " +
                            "'externalId' TEXT NOT NULL, " +
                            "'igUserId' TEXT NOT NULL, " +
                            "'igUsername' TEXT NOT NULL, " +
                            "'igFullName' TEXT NOT NULL, " +
                            "'igProfilePicture' TEXT NOT NULL, " +
                            "'igTokenExpireAt' INTEGER NOT NULL, " +
                            "'igAccountType' TEXT NOT NULL, " +
                            "PRIMARY KEY('igAuthToken'))"
                )
                // The unique index allows only one Account row per igUserId; a second row with the
                // same igUserId violates it.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_Account_igUserId' ON Account ('igUserId')")
                // Boards whose accountId is empty are reassigned to the fixed 'default_user_id'
                // value.
                database.execSQL("UPDATE Board SET accountId = 'default_user_id' WHERE accountId = ''")

                AppLog.info("DB. MIGRATION_5_6 complete")
            }
        }

        /**
         * Creates the Insight table with one text column per language. IF NOT EXISTS lets this
         * step run without failing when the table is already there.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS 'Insight' (" +
                                "'id' INTEGER NOT NULL, " +
                                "'category' TEXT NOT NULL, " +
                                "'premium' INTEGER NOT NULL, " +
                                "'likesCount' INTEGER NOT NULL, " +
                                "'en' TEXT NOT NULL, " +
                                "'ru' TEXT NOT NULL, " +
                                "'pt' TEXT NOT NULL, " +
                                "'es' TEXT NOT NULL, " +
                                "'like' INTEGER NOT NULL, " +
                                "'scheduled' INTEGER NOT NULL, " +
                                "'notifiedOn' INTEGER NOT NULL, " +
                                "'openedOn' INTEGER NOT NULL, " +
                                "PRIMARY KEY('id'))"
                )
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_Insight_id' ON 'Insight' ('id')")

                AppLog.info("DB. MIGRATION_6_7 complete")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every existing account gets authType 'ig'.
                database.execSQL("ALTER TABLE Account ADD COLUMN authType TEXT DEFAULT 'ig' NOT NULL")
                AppLog.info("DB. MIGRATION_7_8 complete")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {

            // Adds sync identifiers to Board, Post and Media. Each new text column defaults to ''
            // and each integer column to 0, so old rows still satisfy NOT NULL.
            override fun migrate(database: SupportSQLiteDatabase) {

                // Board
                database.execSQL("ALTER TABLE Board ADD COLUMN uid TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE Board ADD COLUMN bid TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE Board ADD COLUMN created INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Board ADD COLUMN deleted INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Board ADD COLUMN sync INTEGER DEFAULT 0 NOT NULL")

                // Post
                database.execSQL("ALTER TABLE Post ADD COLUMN uid TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE Post ADD COLUMN bid TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE Post ADD COLUMN pid TEXT DEFAULT '' NOT NULL")

                // Only API 30 (R) and above use RENAME COLUMN; lower versions rebuild the table.
                // Both branches end with deleted and sync at 0 and a mediaUrl column, but only
                // this branch keeps the old link values, while the other writes '' into mediaUrl
                // and drops likesCount, commentsCount and link.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On this path likesCount and commentsCount are renamed to deleted and sync and
                    // reset to 0, and link values move to mediaUrl.
                    database.execSQL("ALTER TABLE Post RENAME COLUMN likesCount TO deleted")
                    database.execSQL("ALTER TABLE Post RENAME COLUMN commentsCount TO sync")
                    // The renamed columns still hold the old counts, so this reset is needed
                    // before they can act as flags.
                    database.execSQL("UPDATE Post SET deleted = 0, sync = 0")
                    database.execSQL("ALTER TABLE Post RENAME COLUMN link TO mediaUrl")

                } else {
                    // The new table has no column defaults, so the INSERT below must supply a
                    // value for every column.
                    database.execSQL("CREATE TABLE Post_ " +
                            "('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "'uid' TEXT NOT NULL, " +
                            "'bid' TEXT NOT NULL, " +
                            "'pid' TEXT NOT NULL, " +
                            "'externalId' TEXT, " +
                            "'userId' TEXT, " +
                            "'boardId' TEXT NOT NULL, " +
                            "'date' INTEGER, " +
                            "'mediaUrl' TEXT, " +
                            "'type' TEXT, " +
                            "'position' INTEGER NOT NULL, " +
                            "'deleted' INTEGER NOT NULL, " +
                            "'sync' INTEGER NOT NULL, " +
                            "'archive' INTEGER NOT NULL" +
                            ")")

                    // IFNULL keeps NULLs in old rows out of the NOT NULL columns. For example, a
                    // post with a NULL boardId and a NULL position is copied with boardId '' and
                    // position 0, while mediaUrl is written as '' and deleted and sync as 0.
                    database.execSQL("INSERT INTO Post_ " +
                            "(id, uid, bid, pid, externalId, userId, boardId, date, mediaUrl, type, position, deleted, sync, archive)" +
                            "SELECT " +
                            "id, " +
                            "IFNULL(uid, ''), " +
                            "IFNULL(bid, ''), " +
                            "IFNULL(pid, ''), " +
                            "externalId, " +
                            "userId, " +
                            "IFNULL(boardId, ''), " +
                            "date, " +
                            "'', " +
                            "type, " +
                            "IFNULL(position, 0), " +
                            "0, " +
                            "0, " +
                            "IFNULL(archive, 0) " +
                            "FROM Post")

                    // Delete outdated table
                    database.execSQL("DROP TABLE Post")
                    // The rename runs only after the copy and the drop, so the final table carries
                    // the Post name that Room expects.
                    database.execSQL("ALTER TABLE Post_ RENAME TO Post")

                    // DROP TABLE removed the old indices along with the table, so they are
                    // recreated here. The unique index on externalId allows many NULLs but no
                    // repeated non-null value.
                    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_Post_id' ON 'Post' ('id')")
                    database.execSQL("CREATE INDEX IF NOT EXISTS 'index_Post_userId' ON 'Post' ('userId')")
                    database.execSQL("CREATE INDEX IF NOT EXISTS 'index_Post_boardId' ON 'Post' ('boardId')")
                    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'index_Post_externalId' ON 'Post' ('externalId')")
                }

                // Media
                database.execSQL("ALTER TABLE Media ADD COLUMN pid TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE Media ADD COLUMN mid TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE Media ADD COLUMN cloudUrl TEXT DEFAULT '' NOT NULL")
                database.execSQL("ALTER TABLE Media ADD COLUMN position INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Media ADD COLUMN created INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Media ADD COLUMN deleted INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Media ADD COLUMN sync INTEGER DEFAULT 0 NOT NULL")

                AppLog.info("DB. MIGRATION_8_9 complete")
            }
        }

        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing posts get published = 0.
                database.execSQL("ALTER TABLE Post ADD COLUMN published INTEGER DEFAULT 0 NOT NULL")
                AppLog.info("DB. MIGRATION_9_10 complete")
            }
        }

        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Snippet has no column defaults, so inserts must supply every field.
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS 'Snippet' (" +
                                "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "'sid' TEXT NOT NULL, " +
                                "'uid' TEXT NOT NULL, " +
                                "'accountId' TEXT NOT NULL, " +
                                "'text' TEXT NOT NULL, " +
                                "'title' TEXT NOT NULL, " +
                                "'created' INTEGER NOT NULL, " +
                                "'deleted' INTEGER NOT NULL, " +
                                "'sync' INTEGER NOT NULL)"
                )
                AppLog.info("DB. MIGRATION_10_11 complete")
            }
        }

        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Media rows without a position take their id as the position. For example, a row
                // with id 42 and position 0 becomes position 42, while a row already at position 3
                // is left alone. In SQLite, == means the same as =.
                database.execSQL("UPDATE Media SET position = id WHERE position == 0")
                database.execSQL("ALTER TABLE Post ADD COLUMN hidden INTEGER DEFAULT 0 NOT NULL")
                AppLog.info("DB. MIGRATION_11_12 complete")
            }
        }

        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing accounts get sync = 0.
                database.execSQL("ALTER TABLE Account ADD COLUMN sync INTEGER DEFAULT 0 NOT NULL")
                AppLog.info("DB. MIGRATION_12_13 complete")
            }
        }

        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The CaptionGpt foreign key ties each row to a Post id and declares ON DELETE
                // CASCADE, so when foreign keys are enforced, removing a post removes its
                // CaptionGpt rows.
                database.execSQL("ALTER TABLE Post ADD COLUMN templateId TEXT DEFAULT '' NOT NULL")
                database.execSQL("CREATE TABLE IF NOT EXISTS `CaptionGpt` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`postId` INTEGER NOT NULL, " +
                        "`locale` TEXT NOT NULL, " +
                        "`promt` TEXT NOT NULL, " +
                        "`captions` TEXT NOT NULL, " +
                        "FOREIGN KEY(`postId`) REFERENCES `Post`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // The postId index lets foreign-key checks and per-post lookups avoid scanning the
                // whole CaptionGpt table.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_CaptionGpt_postId` ON `CaptionGpt` (`postId`)")
                AppLog.info("DB. MIGRATION_13_14 complete")
            }
        }

        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing posts start unpinned (0).
                database.execSQL("ALTER TABLE Post ADD COLUMN pinned INTEGER DEFAULT 0 NOT NULL")
                AppLog.info("DB. MIGRATION_14_15 complete")
            }
        }
    }

    /**
     * Uses the same name that Room and BackupManager use below; all three must match.
     */
    private val databasePath = application.getDatabasePath("meltelor-database")
    /**
     * Read once, before Room opens the file, so this is the size in bytes before any migration.
     * File.length() gives 0 on a fresh install, where the file does not exist yet.
     */
    private val databaseSize = databasePath.length()

    private val backupPreferences = AppPreferences(application)
    private val backupManager = BackupManager()
    /**
     * CompletableSubject keeps its completion, so a caller that subscribes to initSignal after
     * init finishes still receives it at once.
     */
    private val initSubject = CompletableSubject.create()
    private val database: AppDatabase

    /**
     * Each DAO getter delegates to the built database on every access.
     */
    val accountDao: AccountDao
        get() = database.getAccountDao()

    val captionDao: CaptionDao
        get() = database.getCaptionDao()

    val captionGptDao: CaptionGptDao
        get() = database.getCaptionGptDao()

    val hashtagSetDao: HashtagSetDao
        get() = database.getHashtagSetDao()

    val boardDao: BoardDao
        get() = database.getBoardDao()

    /**
     * Exposed as a Completable so callers can only wait on it, never complete it.
     */
    val initSignal: Completable
        get() = initSubject

    val insightDao: InsightDao
        get() = database.getInsightDao()

    val mediaDao: MediaDao
        get() = database.getMediaDao()

    val postDao: PostDao
        get() = database.getPostDao()

    val reminderDao: ReminderDao
        get() = database.getReminderDao()

    val snippetDao: SnippetDao
        get() = database.getSnippetDao()

    /**
     * Returns the first entry of backupManager.backupFiles(). Kotlin's first() throws
     * NoSuchElementException when that collection is empty.
     */
    val databaseFile: File get() = backupManager.backupFiles().first()

    init {
        AppLog.log("DB. initialization start")

        // Completed by Room's onCreate or onOpen callback, which runs only when something first
        // opens the database through a DAO or a transaction. Until then, initSignal stays pending.
        val dbReady = CompletableSubject.create()

        // Configures the shared BackupManager that createBackup later reuses.
        backupManager
                .context(application)
                .databaseName("meltelor-database")
                .enabled(true)
                .maxCount(5)

        // The steps run strictly in order: the database is ready, remote config is fetched, the
        // backup decision runs (deferred so its blocking checks happen only at that point), and
        // finally initSignal completes. If any step errors, doOnComplete is skipped and initSignal
        // never completes.
        dbReady
                .andThen(RemoteConfigFlags.fetchRemoteConfig())
                .andThen(Completable.defer { scheduleBackup() })
                .doOnComplete { signalInitialized() }
                .subscribe()

        // allowMainThreadQueries lets DAO calls run on the main thread, which Room otherwise
        // rejects with an exception. Room chains the migrations from the stored version up to the
        // current one, so the order of this list does not matter.
        database = Room.databaseBuilder(application, AppDatabase::class.java, "meltelor-database")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2,
                        MIGRATION_2_3,
                        BoardMigration(),
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10,
                        MIGRATION_10_11,
                        MIGRATION_11_12,
                        MIGRATION_12_13,
                        MIGRATION_13_14,
                        MIGRATION_14_15
                )
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        // On a fresh install both onCreate and onOpen fire; the second onComplete
                        // on the already completed subject is ignored.
                        dbReady.onComplete()
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                        dbReady.onComplete()
                    }
                })
                .build()

        // Runs logDatabaseSize once, after initialization has finished.
        initSubject
                .doOnComplete { logDatabaseSize() }
                .subscribe()
    }

    private fun signalInitialized() {
        initSubject.onComplete()
    }

    private fun logDatabaseSize() {
        // The recorded size is the one captured at construction, before migrations or any backup.
        FirebaseCrashlytics.getInstance().setCustomKey("databaseSize", databaseSize)
        AppLog.verbose("DB. initialized")
    }

    /**
     * Returns an already completed Completable when any check refuses, or else one that runs the
     * backup. The returns inside the inline also-lambdas leave scheduleBackup itself.
     */
    private fun scheduleBackup(): Completable {

        // Blocks the current thread for up to 300 ms. A timeout or an error counts as enabled, so
        // the backup goes ahead when remote config cannot answer in time.
        RemoteConfigFlags.backupEnabled
                .timeout(300, TimeUnit.MILLISECONDS)
                .onErrorReturnItem(true)
                .blockingGet()
                .also { enabled ->
                    if (!enabled) {
                        AppLog.verbose("DB. backup disabled via config")
                        return Completable.complete()
                    }
                }

        // A backup is made only when isBackupEnabled() is true.
        backupPreferences
                .isBackupEnabled()
                .also { enabled ->
                    if (!enabled) {
                        AppLog.verbose("DB. backup disabled by user")
                        return Completable.complete()
                    }
                }

        // getBackupLastTimestamp() is the time of the last backup in milliseconds. toHours
        // truncates, so 59 minutes gives 0 and skips, while 61 minutes gives 1 and backs up.
        TimeUnit
                .MILLISECONDS
                .toHours(System.currentTimeMillis() - backupPreferences.getBackupLastTimestamp())
                .also { hours ->
                    if (hours < 1) {
                        AppLog.verbose("DB. backup skip. Hours passed $hours")
                        return Completable.complete()
                    }
                }

        // Captured when the backup is scheduled, so the elapsed time reported later covers both
        // scheduling and the backup itself.
        val time = System.currentTimeMillis()
        AppLog.verbose("DB. backup...")
        // The work starts on an io thread, and delay holds the completion back by 1 second, so
        // initSignal fires at least one second after the backup reports back.
        return Completable
                .create { emitter -> createBackup(time, emitter) }
                .subscribeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
    }

    private fun createBackup(backupStartAt: Long, emitter: CompletableEmitter) {

        // The listener must be in place before backup() starts so that the result reaches this
        // emitter.
        backupManager.setOnCompleteListener { success, message -> onBackupCreated(backupStartAt, emitter, success, message) }
        backupManager.backup()
    }

    /**
     * Runs for success and failure alike: the event, the new last-backup timestamp and the emitter
     * completion do not depend on success. A failed backup therefore still waits an hour before
     * the next try and never holds up initSignal.
     */
    private fun onBackupCreated(backupStartAt: Long, emitter: CompletableEmitter, success: Boolean, message: String) {

        val elapsed = System.currentTimeMillis() - backupStartAt
        AppEvents.trackBackupCreated(elapsed, databaseSize)
        AppLog.debug("DB. backup created in $elapsed. Success: $success, message: $message")

        backupPreferences.setBackupLastTimestamp(System.currentTimeMillis())
        emitter.onComplete()
    }

    /**
     * Closes the Room database before restoring. A separate BackupManager, set up without
     * maxCount, does the restore, and its listener restarts the app.
     */
    fun restore(activity: Activity) {
        AppLog.log("DB. restore initiated")

        database.close()

        val restoreManager = BackupManager()
                .context(activity)
                .databaseName("meltelor-database")
                .enabled(true)
        restoreManager.setOnCompleteListener { success, message -> onRestoreDone(success, message) }
        restoreManager.restore()
    }

    private fun onRestoreDone(success: Boolean, message: String) {
        // The app restarts whether or not the restore succeeded; the success value appears only in
        // the log.
        AppEvents.trackBackupRestored()
        AppLog.debug("DB. backup restored. Success: $success, message: $message")

        application.restartApp()
    }

    /**
     * Runs the block inside one Room transaction, so an exception thrown by the block rolls back
     * every write made inside it.
     */
    fun runInTransaction(runnable: Runnable) = database.runInTransaction(runnable)

}
