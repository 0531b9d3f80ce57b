/*
 * Holds the Room database for templates, creator elements and media, and exposes its DAOs and
 * transactions. The companion extends SingleLazy with the private constructor as its factory.
 * Construction builds the database with two schema migrations and a Callback that completes a
 * subject when Room creates or opens the file. That completion is forwarded to initCompletable,
 * which logs the initialized message. Room builds without opening the file, so the callback fires
 * only when the database is first accessed, not inside the constructor.
 */
package app.db

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.log3.AppLog
import app.utils.SingleLazy
import io.meltelor.create.db.CreatorRoomDatabase
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.io.File

class CreatorDatabase private constructor(application: Application) {
    private val databaseFile: File = application.getDatabasePath("meltelor-creator-database")

    private val initCompletable = CompletableSubject.create()

    private val database: CreatorRoomDatabase

    companion object : SingleLazy<CreatorDatabase, Application>(::CreatorDatabase) {
        // Added viewCount, useCount, premium, published and hashtags columns
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE TemplateInfo ADD COLUMN viewCount INTEGER DEFAULT 0 NOT NULL")
                db.execSQL("ALTER TABLE TemplateInfo ADD COLUMN useCount INTEGER DEFAULT 0 NOT NULL")
                db.execSQL("ALTER TABLE TemplateInfo ADD COLUMN premium INTEGER DEFAULT 0 NOT NULL")
                db.execSQL("ALTER TABLE TemplateInfo ADD COLUMN published INTEGER DEFAULT 0 NOT NULL")
                db.execSQL("ALTER TABLE TemplateInfo ADD COLUMN hashtags TEXT DEFAULT '' NOT NULL")

                AppLog.logger.info("CreatorDatabase.  MIGRATION_1_2 complete")
            }
        }

        // Added minAppVersion column
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            // As in MIGRATION_1_2, the default lets existing rows satisfy NOT NULL; a version 1
            // database runs both migrations in order.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE TemplateInfo ADD COLUMN minAppVersion TEXT DEFAULT '' NOT NULL")

                AppLog.logger.info("CreatorDatabase.  MIGRATION_2_3 complete")
            }
        }
    }

    init {
        AppLog.logger.logToCrashlytics("CreatorDatabase.  initialization start")

        // On first creation Room calls onCreate and then onOpen; a CompletableSubject completes
        // only once, so the second onComplete is ignored.
        val callback = CompletableSubject.create()
        callback
                .doOnComplete { initCompletable.onComplete() }
                .subscribe()

        database = Room
                .databaseBuilder(application, CreatorRoomDatabase::class.java, "meltelor-creator-database")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .addCallback(Callback(callback))
                .build()

        initCompletable
                .doOnComplete { AppLog.logger.verbose("CreatorDatabase.  initialized") }
                .subscribe()
    }

    fun getTemplateDao() = database.getThemeDao()

    fun getCreatorDao() = database.getElementDao()

    fun getMediaDao() = database.getPageDao()

    /**
     * Runs the runnable inside one Room transaction, so its DAO writes commit together or all roll
     * back if it throws.
     */
    fun runInTransaction(runnable: Runnable) {
        database.runInTransaction(runnable)
    }

    /**
     * Completes the given subject when the database file is first created or opened.
     */
    class Callback(private val completable: CompletableSubject) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            completable.onComplete()
        }

        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            completable.onComplete()
        }
    }
}
