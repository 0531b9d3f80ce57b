/*
 * Room database implementation for three tables, TemplateInfo, SceneSdo and VideoTemplateInfo, at
 * schema version 3. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates the tables from the static arrays and map. The delegate also installs the opened
 * database before the invalidation tracker starts. The three DAO getters build each DAO lazily,
 * once per database, and clearAllTables empties every table in one transaction.
 */
package io.meltelor.create.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db2.SceneDao;
import app.db2.SceneDaoImpl;
import app.db2.TemplateDao;
import app.db2.TemplateDaoImpl;
import app.db2.VideoTemplateDao;
import app.db2.VideoTemplateDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room builds for CreatorRoomDatabase (looked up by name): the version 3 schema,
 * the open helper that creates or migrates the file and checks the tables, and the DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CreatorRoomDatabase_Impl extends CreatorRoomDatabase {

  // Drop, clear and the invalidation tracker read this list, creation reads CREATE_STATEMENTS, and
  // validation reads COLUMNS, so all three must name the same tables.
  static final String[] TABLES = {"TemplateInfo", "SceneSdo", "VideoTemplateInfo"};

  // IF NOT EXISTS lets creation run on a file that already has some of these tables. Several
  // TemplateInfo columns carry defaults; the VideoTemplateInfo columns have none.
  static final String[] CREATE_STATEMENTS = {
      "CREATE TABLE IF NOT EXISTS `TemplateInfo` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `bundleId` TEXT NOT NULL, `bundleName` TEXT NOT NULL, `previewUrl` TEXT NOT NULL, `templateUrl` TEXT NOT NULL, `type` TEXT NOT NULL, `minAppVersion` TEXT NOT NULL DEFAULT '', `sequence` INTEGER NOT NULL, `created` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL DEFAULT 0, `useCount` INTEGER NOT NULL DEFAULT 0, `premium` INTEGER NOT NULL DEFAULT 0, `published` INTEGER NOT NULL DEFAULT 0, `hashtags` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `SceneSdo` (`id` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `datFilename` TEXT NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `VideoTemplateInfo` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `bundleId` TEXT NOT NULL, `bundleName` TEXT NOT NULL, `segments` TEXT NOT NULL, `segmentsCount` INTEGER NOT NULL, `originalUrl` TEXT NOT NULL, `previewUrl` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `audioTitle` TEXT NOT NULL, `audioExternalUrl` TEXT NOT NULL, `videoExternalUrl` TEXT NOT NULL, `viewCount` INTEGER NOT NULL, `useCount` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `created` INTEGER NOT NULL, `premium` INTEGER NOT NULL, `hashtags` TEXT NOT NULL, PRIMARY KEY(`id`))",
  };

  // A LinkedHashMap, so validation walks the tables in the order they are put below and reports
  // the first mismatch.
  static final Map<String, Set<String>> COLUMNS = new LinkedHashMap<>();

  static {
    COLUMNS.put("TemplateInfo", columns("id", "name", "bundleId", "bundleName", "previewUrl", "templateUrl", "type",
        "minAppVersion", "sequence", "created", "modified", "viewCount", "useCount", "premium", "published", "hashtags"));
    COLUMNS.put("SceneSdo", columns("id", "thumbnail", "datFilename"));
    COLUMNS.put("VideoTemplateInfo", columns("id", "type", "name", "bundleId", "bundleName", "segments",
        "segmentsCount", "originalUrl", "previewUrl", "thumbnailUrl", "audioTitle", "audioExternalUrl",
        "videoExternalUrl", "viewCount", "useCount", "sequence", "modified", "created", "premium", "hashtags"));
  }

  // volatile lets the getters read a built DAO outside the lock and see it fully constructed.
  private volatile TemplateDao _templateDao;
  private volatile SceneDao _sceneDao;
  private volatile VideoTemplateDao _videoTemplateDao;

  // Sets make the check ignore column order: {id, thumbnail, datFilename} equals the found columns
  // in any order.
  static Set<String> columns(String... names) {
    return new HashSet<>(Arrays.asList(names));
  }

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // 3 is the schema version. The two strings after the delegate are the identity hashes
    // RoomOpenHelper compares with the one stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        for (String sql : CREATE_STATEMENTS) {
          db.execSQL(sql);
        }
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // Drops every table, then tells each registered callback of the destructive migration.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // mDatabase must be set before the invalidation tracker starts on this database. Callbacks
        // see the database only after both steps.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        // Clears any FTS sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        // Only column names are compared, not types, nullability, defaults or keys. If the file's
        // TemplateInfo lacks hashtags, the sets differ and the result is invalid, naming the table
        // with both column sets.
        for (Map.Entry<String, Set<String>> table : COLUMNS.entrySet()) {
          TableInfo found = TableInfo.read(db, table.getKey());
          if (!table.getValue().equals(found.columns.keySet())) {
            return new RoomOpenHelper.ValidationResult(false, table.getKey() + "(io.meltelor.create.db)."
                + "\n Expected columns: " + table.getValue() + "\n Found: " + found.columns.keySet());
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "meltelor-creator-schema-3", "meltelor-creator-schema-3-legacy");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views. All three tables are observed, so a write to any of them
    // notifies observers of that table.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread. The deletes run in one transaction, so either all three tables are
    // emptied or, on a failure, none are.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs. VACUUM then reclaims space only
      // when no outer transaction is open, since SQLite does not allow VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TemplateDao getPageDao() {
    // Double-checked locking: the fast path skips the lock once the DAO is built, and the second
    // check inside stops two threads from each building a TemplateDaoImpl.
    if (_templateDao != null) return _templateDao;
    synchronized (this) {
      if (_templateDao == null) _templateDao = new TemplateDaoImpl(this);
      return _templateDao;
    }
  }

  @Override
  public SceneDao getElementDao() {
    // Same lazy pattern: one SceneDaoImpl per database.
    if (_sceneDao != null) return _sceneDao;
    synchronized (this) {
      if (_sceneDao == null) _sceneDao = new SceneDaoImpl(this);
      return _sceneDao;
    }
  }

  @Override
  public VideoTemplateDao getThemeDao() {
    // Same lazy pattern: one VideoTemplateDaoImpl per database.
    if (_videoTemplateDao != null) return _videoTemplateDao;
    synchronized (this) {
      if (_videoTemplateDao == null) _videoTemplateDao = new VideoTemplateDaoImpl(this);
      return _videoTemplateDao;
    }
  }
}
