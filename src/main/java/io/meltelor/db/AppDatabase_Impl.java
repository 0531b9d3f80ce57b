/*
 * Ten tables drive every database step through three parallel tables of data: TABLES for dropping,
 * clearing and change tracking, CREATE_STATEMENTS for creating, and COLUMNS for checking an opened
 * file. createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite helper factory,
 * and that helper calls the delegate's create, drop, migrate, validate and open hooks as the file
 * is opened. onOpen stores the connection, turns on foreign keys and starts the invalidation
 * tracker before any user callback runs. Each DAO is built lazily, once per database instance,
 * behind a volatile field and double-checked locking.
 */
package io.meltelor.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.AccountDao;
import app.dao.AccountDaoImpl;
import app.dao.BoardDao;
import app.dao.BoardDaoImpl;
import app.dao.CaptionDao;
import app.dao.CaptionDaoImpl;
import app.dao.CaptionGptDao;
import app.dao.CaptionGptDaoImpl;
import app.dao.HashtagSetDao;
import app.dao.HashtagSetDaoImpl;
import app.dao.InsightDao;
import app.dao.InsightDaoImpl;
import app.dao.MediaDao;
import app.dao.MediaDaoImpl;
import app.dao.PostDao;
import app.dao.PostDaoImpl;
import app.dao.ReminderDao;
import app.dao.ReminderDaoImpl;
import app.dao.SnippetDao;
import app.dao.SnippetDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room builds for AppDatabase (Room.databaseBuilder looks it up by name): the
 * version 15 schema, the open helper that creates or migrates the file and checks the tables, the
 * invalidation tracker and the DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {

  // The same ten names, in this order, serve dropAllTables, clearAllTables and the invalidation
  // tracker, so a table added to the schema must be added here as well as to CREATE_STATEMENTS and
  // COLUMNS.
  static final String[] TABLES = {"Account", "Reminder", "Caption", "HashtagSet", "Post", "Media",
      "Board", "Insight", "Snippet", "CaptionGpt"};

  /** CREATE statements of version 15, table by table, then the indices. */
  static final String[] CREATE_STATEMENTS = {
      "CREATE TABLE IF NOT EXISTS `Account` (`igAuthToken` TEXT NOT NULL, `externalId` TEXT NOT NULL, `igUserId` TEXT NOT NULL, `igUsername` TEXT NOT NULL, `igFullName` TEXT NOT NULL, `igProfilePicture` TEXT NOT NULL, `igTokenExpireAt` INTEGER NOT NULL, `igAccountType` TEXT NOT NULL, `authType` TEXT NOT NULL DEFAULT 'ig', `sync` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`igAuthToken`))",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Account_igUserId` ON `Account` (`igUserId`)",
      "CREATE TABLE IF NOT EXISTS `Reminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` INTEGER NOT NULL, `userId` TEXT, `boardId` TEXT NOT NULL DEFAULT '', `notificationTime` INTEGER NOT NULL, FOREIGN KEY(`postId`) REFERENCES `Post`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Reminder_id` ON `Reminder` (`id`)",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Reminder_postId` ON `Reminder` (`postId`)",
      "CREATE INDEX IF NOT EXISTS `index_Reminder_userId` ON `Reminder` (`userId`)",
      "CREATE TABLE IF NOT EXISTS `Caption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` INTEGER NOT NULL, `caption` TEXT, FOREIGN KEY(`postId`) REFERENCES `Post`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Caption_id` ON `Caption` (`id`)",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Caption_postId` ON `Caption` (`postId`)",
      "CREATE TABLE IF NOT EXISTS `HashtagSet` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `title` TEXT, `hashtags` TEXT, `usedTimes` INTEGER NOT NULL, `lastUsedTime` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `Post` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT NOT NULL DEFAULT '', `bid` TEXT NOT NULL DEFAULT '', `pid` TEXT NOT NULL DEFAULT '', `externalId` TEXT, `userId` TEXT, `boardId` TEXT NOT NULL DEFAULT '', `date` INTEGER, `mediaUrl` TEXT, `type` TEXT, `position` INTEGER NOT NULL DEFAULT 0, `deleted` INTEGER NOT NULL DEFAULT 0, `sync` INTEGER NOT NULL DEFAULT 0, `published` INTEGER NOT NULL DEFAULT 0, `hidden` INTEGER NOT NULL DEFAULT 0, `archive` INTEGER NOT NULL DEFAULT 0, `templateId` TEXT NOT NULL DEFAULT '', `pinned` INTEGER NOT NULL DEFAULT 0)",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Post_id` ON `Post` (`id`)",
      "CREATE INDEX IF NOT EXISTS `index_Post_userId` ON `Post` (`userId`)",
      "CREATE INDEX IF NOT EXISTS `index_Post_boardId` ON `Post` (`boardId`)",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Post_externalId` ON `Post` (`externalId`)",
      "CREATE TABLE IF NOT EXISTS `Media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pid` TEXT NOT NULL DEFAULT '', `mid` TEXT NOT NULL DEFAULT '', `postId` INTEGER NOT NULL, `userId` TEXT, `imagePath` TEXT, `imageStandardPath` TEXT, `videoPath` TEXT, `cloudUrl` TEXT NOT NULL DEFAULT '', `position` INTEGER NOT NULL DEFAULT 0, `type` TEXT, `created` INTEGER NOT NULL DEFAULT 0, `deleted` INTEGER NOT NULL DEFAULT 0, `sync` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`postId`) REFERENCES `Post`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Media_id` ON `Media` (`id`)",
      "CREATE INDEX IF NOT EXISTS `index_Media_userId` ON `Media` (`userId`)",
      "CREATE INDEX IF NOT EXISTS `index_Media_postId` ON `Media` (`postId`)",
      "CREATE TABLE IF NOT EXISTS `Board` (`accountId` TEXT NOT NULL, `preview` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `uid` TEXT NOT NULL DEFAULT '', `bid` TEXT NOT NULL DEFAULT '', `created` INTEGER NOT NULL DEFAULT 0, `deleted` INTEGER NOT NULL DEFAULT 0, `sync` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `Insight` (`id` INTEGER NOT NULL, `category` TEXT NOT NULL, `premium` INTEGER NOT NULL, `likesCount` INTEGER NOT NULL, `en` TEXT NOT NULL, `ru` TEXT NOT NULL, `pt` TEXT NOT NULL, `es` TEXT NOT NULL, `like` INTEGER NOT NULL, `scheduled` INTEGER NOT NULL, `notifiedOn` INTEGER NOT NULL, `openedOn` INTEGER NOT NULL, PRIMARY KEY(`id`))",
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_Insight_id` ON `Insight` (`id`)",
      "CREATE TABLE IF NOT EXISTS `Snippet` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT NOT NULL, `uid` TEXT NOT NULL, `accountId` TEXT NOT NULL, `text` TEXT NOT NULL, `title` TEXT NOT NULL, `created` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `sync` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `CaptionGpt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` INTEGER NOT NULL, `locale` TEXT NOT NULL, `promt` TEXT NOT NULL, `captions` TEXT NOT NULL, FOREIGN KEY(`postId`) REFERENCES `Post`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
      "CREATE INDEX IF NOT EXISTS `index_CaptionGpt_postId` ON `CaptionGpt` (`postId`)",
  };

  /** The columns each table must hold once created or migrated. */
  static final Map<String, Set<String>> COLUMNS = new LinkedHashMap<>();

  static {
    // Each key is a table name and each value the exact set of column names validate expects;
    // because the map is a LinkedHashMap, tables are checked in this insertion order, and the
    // first mismatch reported follows it.
    COLUMNS.put("Account", columns("igAuthToken", "externalId", "igUserId", "igUsername", "igFullName",
        "igProfilePicture", "igTokenExpireAt", "igAccountType", "authType", "sync"));
    COLUMNS.put("Reminder", columns("id", "postId", "userId", "boardId", "notificationTime"));
    COLUMNS.put("Caption", columns("id", "postId", "caption"));
    COLUMNS.put("HashtagSet", columns("dbId", "id", "title", "hashtags", "usedTimes", "lastUsedTime"));
    COLUMNS.put("Post", columns("id", "uid", "bid", "pid", "externalId", "userId", "boardId", "date", "mediaUrl",
        "type", "position", "deleted", "sync", "published", "hidden", "archive", "templateId", "pinned"));
    COLUMNS.put("Media", columns("id", "pid", "mid", "postId", "userId", "imagePath", "imageStandardPath",
        "videoPath", "cloudUrl", "position", "type", "created", "deleted", "sync"));
    // Board lists id first although its CREATE statement starts with accountId; validate compares
    // sets, so column order never matters.
    COLUMNS.put("Board", columns("id", "name", "type", "state", "uid", "bid", "accountId", "preview", "created",
        "deleted", "sync"));
    COLUMNS.put("Insight", columns("id", "category", "premium", "likesCount", "en", "ru", "pt", "es", "like",
        "scheduled", "notifiedOn", "openedOn"));
    COLUMNS.put("Snippet", columns("id", "sid", "uid", "accountId", "text", "title", "created", "deleted", "sync"));
    // The name promt must match the CREATE statement character for character, since validate
    // compares names exactly.
    COLUMNS.put("CaptionGpt", columns("id", "postId", "locale", "promt", "captions"));
  }

  // Each field starts null and is filled on the first call of its getter; volatile makes a filled
  // reference visible to threads that read it outside the lock.
  private volatile AccountDao _accountDao;
  private volatile HashtagSetDao _hashtagSetDao;
  private volatile CaptionDao _captionDao;
  private volatile CaptionGptDao _captionGptDao;
  private volatile MediaDao _mediaDao;
  private volatile PostDao _postDao;
  private volatile BoardDao _boardDao;
  private volatile InsightDao _insightDao;
  private volatile ReminderDao _reminderDao;
  private volatile SnippetDao _snippetDao;

  // A HashSet makes the comparison with the found key set ignore order; a name given twice
  // collapses to one entry.
  static Set<String> columns(String... names) {
    return new HashSet<>(Arrays.asList(names));
  }

  /**
   * Compares the columns of each table in the file with the expected ones; the first difference
   * makes the file invalid.
   */
  static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, Map<String, Set<String>> expected) {
    for (Map.Entry<String, Set<String>> table : expected.entrySet()) {
      TableInfo found = TableInfo.read(db, table.getKey());
      // Only column names are compared, as sets: a Caption table holding id, postId and caption in
      // any order passes, while one with a fourth column fails.
      if (!table.getValue().equals(found.columns.keySet())) {
        // The message carries the table name, then the expected and found sets on separate lines,
        // to show which columns differ.
        return new RoomOpenHelper.ValidationResult(false, table.getKey() + "(io.meltelor.db)."
            + "\n Expected columns: " + table.getValue() + "\n Found: " + found.columns.keySet());
      }
    }
    // Reached only when every table in expected matched; an empty map also gives true.
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Delegate(15) carries the schema version; the two strings are passed as the identity hash and
    // legacy hash that the helper checks against what the file records.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // Statements run in array order, so each table is created before its indices; IF NOT
        // EXISTS makes running them again on existing tables harmless.
        for (String sql : CREATE_STATEMENTS) {
          db.execSQL(sql);
        }
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // Backticks quote each name in the DROP statement; IF EXISTS lets a table that was never
        // created be skipped without an error.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // Callbacks hear onDestructiveMigration only after every table is dropped; mCallbacks is
        // null when none were registered, hence the check.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        // Runs once the tables of a new file are created, giving registered callbacks their
        // onCreate hook.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // The connection is stored first so that the tracker set up next and the callbacks after
        // it work on this same database.
        mDatabase = db;
        // SQLite leaves foreign keys off on each new connection, so without this the ON DELETE
        // CASCADE clauses on Reminder, Caption, Media and CaptionGpt would not remove their rows
        // when a Post is deleted.
        db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is set up before user onOpen callbacks, so queries those callbacks start are
        // already tracked.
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
        // Runs before any migration step touches the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No work after migrating; the schema is then checked through onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        // A false result makes opening fail with the message built in validate.
        return validate(db, COLUMNS);
      }
    }, "meltelor-schema-15", "meltelor-schema-15-legacy");
    // The file name comes from the builder configuration, and the helper factory chosen there
    // decides which SQLite implementation opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps stay empty and the tracker
    // watches only the TABLES names.
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Deleting every row and vacuuming block for a while, so calls from the main thread are
    // rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign key checks are deferred to commit, so the order of the DELETE loop cannot trip a
      // constraint while tables are half emptied.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      // Marked successful only after every table is emptied; if a DELETE throws, endTransaction
      // rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run even after a failure: the FULL checkpoint copies the write-ahead log into
      // the main file, and the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the file is compacted only when no outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AccountDao getAccountDao() {
    // The fast path reads without a lock; the second null check inside the lock stops two threads
    // that both saw null from building two instances.
    if (_accountDao != null) return _accountDao;
    synchronized (this) {
      if (_accountDao == null) _accountDao = new AccountDaoImpl(this);
      return _accountDao;
    }
  }

  @Override
  public HashtagSetDao getHashtagSetDao() {
    if (_hashtagSetDao != null) return _hashtagSetDao;
    synchronized (this) {
      if (_hashtagSetDao == null) _hashtagSetDao = new HashtagSetDaoImpl(this);
      return _hashtagSetDao;
    }
  }

  @Override
  public CaptionDao getCaptionDao() {
    if (_captionDao != null) return _captionDao;
    synchronized (this) {
      if (_captionDao == null) _captionDao = new CaptionDaoImpl(this);
      return _captionDao;
    }
  }

  @Override
  public CaptionGptDao getCaptionGptDao() {
    if (_captionGptDao != null) return _captionGptDao;
    synchronized (this) {
      if (_captionGptDao == null) _captionGptDao = new CaptionGptDaoImpl(this);
      return _captionGptDao;
    }
  }

  @Override
  public MediaDao getMediaDao() {
    if (_mediaDao != null) return _mediaDao;
    synchronized (this) {
      if (_mediaDao == null) _mediaDao = new MediaDaoImpl(this);
      return _mediaDao;
    }
  }

  @Override
  public PostDao getPostDao() {
    if (_postDao != null) return _postDao;
    synchronized (this) {
      if (_postDao == null) _postDao = new PostDaoImpl(this);
      return _postDao;
    }
  }

  @Override
  public BoardDao getBoardDao() {
    if (_boardDao != null) return _boardDao;
    synchronized (this) {
      if (_boardDao == null) _boardDao = new BoardDaoImpl(this);
      return _boardDao;
    }
  }

  @Override
  public InsightDao getInsightDao() {
    if (_insightDao != null) return _insightDao;
    synchronized (this) {
      if (_insightDao == null) _insightDao = new InsightDaoImpl(this);
      return _insightDao;
    }
  }

  @Override
  public ReminderDao getReminderDao() {
    if (_reminderDao != null) return _reminderDao;
    synchronized (this) {
      if (_reminderDao == null) _reminderDao = new ReminderDaoImpl(this);
      return _reminderDao;
    }
  }

  @Override
  public SnippetDao getSnippetDao() {
    // Same lazy, locked construction as the other DAO getters, so every caller of this database
    // instance shares one SnippetDaoImpl.
    if (_snippetDao != null) return _snippetDao;
    synchronized (this) {
      if (_snippetDao == null) _snippetDao = new SnippetDaoImpl(this);
      return _snippetDao;
    }
  }
}
