package crypto

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * Encrypted copies of a database file. backup() folds the write-ahead log into the file, encrypts
 * it with GcmCipher under the key kept in the backup preferences and keeps the newest maxCount
 * copies; restore() writes the newest copy back over the database file. Each run reports to the
 * listener with success and a message.
 */
class BackupManager {

    private var context: Context? = null
    private var databaseName: String = ""
    private var enabled: Boolean = true
    private var maxCount: Int = 1
    private var onComplete: ((Boolean, String) -> Unit)? = null
    private val cipher = GcmCipher()

    fun context(context: Context): BackupManager = apply { this.context = context }

    fun databaseName(name: String): BackupManager = apply { this.databaseName = name }

    fun enabled(enabled: Boolean): BackupManager = apply { this.enabled = enabled }

    fun maxCount(count: Int): BackupManager = apply { this.maxCount = count }

    fun setOnCompleteListener(listener: (Boolean, String) -> Unit) {
        onComplete = listener
    }

    private fun requireContext(): Context = requireNotNull(context) { "context is not set" }

    private fun backupDir(): File = File(requireContext().filesDir, "databasebackup").apply { mkdirs() }

    private fun preferences(): SharedPreferences =
        requireContext().getSharedPreferences("meltelor_backup", Context.MODE_PRIVATE)

    /**
     * The backups of this database, newest first.
     */
    fun backupFiles(): List<File> {
        return backupDir()
            .listFiles { file -> file.name.startsWith("$databaseName-") && file.name.endsWith(".aes") }
            ?.sortedByDescending { it.name }
            ?: emptyList()
    }

    fun backup() {
        if (!enabled) {
            complete(false, "backup disabled")
            return
        }
        try {
            val databaseFile = requireContext().getDatabasePath(databaseName)
            if (!databaseFile.exists()) {
                complete(false, "database $databaseName does not exist")
                return
            }
            checkpoint(databaseFile)
            val encrypted = cipher.encrypt(preferences(), null, databaseFile.readBytes())
            val target = File(backupDir(), "$databaseName-${System.currentTimeMillis()}.sqlite3.aes")
            target.writeBytes(encrypted)
            backupFiles().drop(maxCount).forEach { it.delete() }
            complete(true, "backup saved to ${target.name}")
        } catch (e: Exception) {
            complete(false, "backup failed: ${e.message}")
        }
    }

    fun restore() {
        if (!enabled) {
            complete(false, "restore disabled")
            return
        }
        try {
            val source = backupFiles().firstOrNull()
            if (source == null) {
                complete(false, "no backup of $databaseName")
                return
            }
            val data = cipher.decrypt(preferences(), null, source.readBytes())
            val databaseFile = requireContext().getDatabasePath(databaseName)
            databaseFile.parentFile?.mkdirs()
            File(databaseFile.path + "-wal").delete()
            File(databaseFile.path + "-shm").delete()
            databaseFile.writeBytes(data)
            complete(true, "restored from ${source.name}")
        } catch (e: Exception) {
            complete(false, "restore failed: ${e.message}")
        }
    }

    /**
     * Writes pending write-ahead log pages into the main file, so the copy holds every committed row.
     */
    private fun checkpoint(databaseFile: File) {
        if (!File(databaseFile.path + "-wal").exists()) return
        val db = SQLiteDatabase.openDatabase(databaseFile.path, null, SQLiteDatabase.OPEN_READWRITE)
        try {
            db.rawQuery("PRAGMA wal_checkpoint(FULL)", null).use { it.moveToFirst() }
        } finally {
            db.close()
        }
    }

    private fun complete(success: Boolean, message: String) {
        onComplete?.invoke(success, message)
    }
}
