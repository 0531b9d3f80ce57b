/*
 * Reads and writes rows of the Media table through Room, binding Media getters to SQL parameters
 * and turning cursor rows back into Media objects. The constructor builds the insert, update and
 * delete adapters and the shared statements once. Each write runs synchronously in its own
 * transaction, and each read acquires a pooled query and releases it with its cursor. The insert
 * and update adapters pair columns with properties the same way the cursor converter reads them
 * back, so a row written and then read keeps every value in the same Media property.
 * observeLocalUnsynced runs its query through a Single when subscribed.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Single;

import io.meltelor.model.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MediaDaoImpl implements MediaDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against; it
   * also supplies the transaction calls around each write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Media> __insertionAdapterOfMedia;

  private final EntityDeletionOrUpdateAdapter<Media> __deletionAdapterOfMedia;

  private final EntityDeletionOrUpdateAdapter<Media> __updateAdapterOfMedia;

  /**
   * Each SharedSQLiteStatement field holds one compiled statement that is reused across calls.
   * Every acquire must be paired with a release, and the methods here release in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSync;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCloudUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePosition;

  private final SharedSQLiteStatement __preparedStmtOfClearImagePaths;

  public MediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Upsert: INSERT OR REPLACE deletes a row that conflicts on a unique key and inserts the new
    // one. nullif(?, 0) stores an id of 0 as NULL, which for an integer primary key lets SQLite
    // pick the next rowid. So a new Media with id 0 gets a fresh id, while one with id 5 replaces
    // row 5.
    this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Media` (`id`,`pid`,`mid`,`postId`,`userId`,`imagePath`,`imageStandardPath`,`videoPath`,`cloudUrl`,`position`,`type`,`created`,`deleted`,`sync`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        stmt.bindLong(1, value.getMediaId());
        if (value.getPid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMid());
        }
        stmt.bindLong(4, value.getPostId());
        // Parameter 5 fills userId from getUrl, 6 fills imagePath from getVideoUrl and 7 fills
        // imageStandardPath from getImagePath. The cursor converter reads these columns back into
        // the matching setters, so the two must change together.
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoUrl());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImagePath());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVideoPath());
        }
        if (value.getCloudUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCloudUrl());
        }
        stmt.bindLong(10, value.getPosition());
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        // created, deleted and sync take getCreatedAt, getUpdatedAt and getSyncedAt in that order,
        // and the converter mirrors this too.
        stmt.bindLong(12, value.getCreatedAt());
        stmt.bindLong(13, value.getUpdatedAt());
        stmt.bindLong(14, value.getSyncedAt());
      }
    };
    // Deletes by primary key only. The other fields of the passed Media are ignored, and an id
    // that matches no row deletes nothing.
    this.__deletionAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Media` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        stmt.bindLong(1, value.getMediaId());
      }
    };
    // Rewrites every column of the row whose id equals the Media's id. The id is bound both as
    // parameter 1 and as the WHERE value 15, so the key itself stays the same. OR REPLACE lets the
    // update remove another row that would collide on a unique column.
    this.__updateAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Media` SET `id` = ?,`pid` = ?,`mid` = ?,`postId` = ?,`userId` = ?,`imagePath` = ?,`imageStandardPath` = ?,`videoPath` = ?,`cloudUrl` = ?,`position` = ?,`type` = ?,`created` = ?,`deleted` = ?,`sync` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        stmt.bindLong(1, value.getMediaId());
        if (value.getPid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMid());
        }
        stmt.bindLong(4, value.getPostId());
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoUrl());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImagePath());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVideoPath());
        }
        if (value.getCloudUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCloudUrl());
        }
        stmt.bindLong(10, value.getPosition());
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        stmt.bindLong(12, value.getCreatedAt());
        stmt.bindLong(13, value.getUpdatedAt());
        stmt.bindLong(14, value.getSyncedAt());
        stmt.bindLong(15, value.getMediaId());
      }
    };
    // Reassigns userId on every row whose userId matches the second argument as a LIKE pattern, so
    // % and _ in that argument act as wildcards. Under the pairing above, this column holds the
    // value Media exposes as getUrl.
    this.__preparedStmtOfUpdateUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Media SET userId = ? WHERE userId LIKE ?";
        return _query;
      }
    };
    // Sets the sync column, which is read into syncedAt, together with pid and mid for a single
    // row id.
    this.__preparedStmtOfUpdateSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Media SET sync = ?, pid = ?, mid = ? WHERE id = ? ";
        return _query;
      }
    };
    // Changes only cloudUrl for one row and leaves every other column as it is.
    this.__preparedStmtOfUpdateCloudUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Media SET cloudUrl = ? WHERE id = ? ";
        return _query;
      }
    };
    // Moving a Media also resets sync to 0. A reordered row therefore reads back with syncedAt 0
    // until a later write sets sync again.
    this.__preparedStmtOfUpdatePosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Media SET position = ?, sync = 0 WHERE id = ? ";
        return _query;
      }
    };
    // Has no WHERE clause, so it overwrites imagePath and imageStandardPath with the same fixed
    // literal on every Media row. When read, these columns feed setVideoUrl and setImagePath.
    this.__preparedStmtOfClearImagePaths = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Media SET imagePath = 'link_cu89912.com', imageStandardPath = 'link_cu89912.com'";
        return _query;
      }
    };
  }

  /**
   * Builds a Media from the cursor's current row. Each column is looked up by name and skipped
   * when getColumnIndex returns -1. A projection that lacks a column therefore leaves that
   * property at whatever new Media() sets.
   */
  private Media __entityCursorConverter_ioMeltelorModelMedia(final Cursor cursor) {
    final int _cursorIndexOfMediaId = cursor.getColumnIndex("id");
    final int _cursorIndexOfPid = cursor.getColumnIndex("pid");
    final int _cursorIndexOfMid = cursor.getColumnIndex("mid");
    final int _cursorIndexOfPostId = cursor.getColumnIndex("postId");
    // userId is read into setUrl, imagePath into setVideoUrl and imageStandardPath into
    // setImagePath, matching how bind writes them.
    final int _cursorIndexOfUrl = cursor.getColumnIndex("userId");
    final int _cursorIndexOfVideoUrl = cursor.getColumnIndex("imagePath");
    final int _cursorIndexOfImagePath = cursor.getColumnIndex("imageStandardPath");
    final int _cursorIndexOfVideoPath = cursor.getColumnIndex("videoPath");
    final int _cursorIndexOfCloudUrl = cursor.getColumnIndex("cloudUrl");
    final int _cursorIndexOfPosition = cursor.getColumnIndex("position");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("created");
    // deleted feeds setUpdatedAt and sync feeds setSyncedAt.
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("deleted");
    final int _cursorIndexOfSyncedAt = cursor.getColumnIndex("sync");
    final Media _result = new Media();
    if (_cursorIndexOfMediaId != -1) {
      final long _tmpMediaId;
      _tmpMediaId = cursor.getLong(_cursorIndexOfMediaId);
      _result.setMediaId(_tmpMediaId);
    }
    if (_cursorIndexOfPid != -1) {
      final String _tmpPid;
      _tmpPid = cursor.getString(_cursorIndexOfPid);
      _result.setPid(_tmpPid);
    }
    if (_cursorIndexOfMid != -1) {
      final String _tmpMid;
      _tmpMid = cursor.getString(_cursorIndexOfMid);
      _result.setMid(_tmpMid);
    }
    if (_cursorIndexOfPostId != -1) {
      final long _tmpPostId;
      _tmpPostId = cursor.getLong(_cursorIndexOfPostId);
      _result.setPostId(_tmpPostId);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      _result.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfVideoUrl != -1) {
      final String _tmpVideoUrl;
      _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
      _result.setVideoUrl(_tmpVideoUrl);
    }
    if (_cursorIndexOfImagePath != -1) {
      final String _tmpImagePath;
      _tmpImagePath = cursor.getString(_cursorIndexOfImagePath);
      _result.setImagePath(_tmpImagePath);
    }
    if (_cursorIndexOfVideoPath != -1) {
      final String _tmpVideoPath;
      _tmpVideoPath = cursor.getString(_cursorIndexOfVideoPath);
      _result.setVideoPath(_tmpVideoPath);
    }
    if (_cursorIndexOfCloudUrl != -1) {
      final String _tmpCloudUrl;
      _tmpCloudUrl = cursor.getString(_cursorIndexOfCloudUrl);
      _result.setCloudUrl(_tmpCloudUrl);
    }
    if (_cursorIndexOfPosition != -1) {
      final int _tmpPosition;
      _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
      _result.setPosition(_tmpPosition);
    }
    if (_cursorIndexOfType != -1) {
      final String _tmpType;
      _tmpType = cursor.getString(_cursorIndexOfType);
      _result.setType(_tmpType);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      _result.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _result.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfSyncedAt != -1) {
      final long _tmpSyncedAt;
      _tmpSyncedAt = cursor.getLong(_cursorIndexOfSyncedAt);
      _result.setSyncedAt(_tmpSyncedAt);
    }
    return _result;
  }

  /**
   * Binds position, then id, in the order of the SQL placeholders and runs the update in its own
   * transaction. The borrowed statement is returned in finally, so the next caller can acquire it
   * even after a failure.
   */
  @Override
  public void updatePosition(final long id, final int position) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePosition.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Success is marked only after the statement has run. If executeUpdateDelete throws, this
      // line is skipped and endTransaction rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePosition.release(_stmt);
    }
  }

  /**
   * Returns every Media of the post ordered by position, lowest first, or an empty list when the
   * post has none. The pooled query is released together with the cursor in finally.
   */
  @Override
  public List<Media> getByPostId(final long postId) {
    final String _sql = "SELECT * FROM Media WHERE postId = ? ORDER BY position ASC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, postId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sizing the list to the row count up front avoids growing it while rows are converted.
      final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ioMeltelorModelMedia(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same filter and order as getByPostId plus LIMIT 1, so it yields the lowest-position
   * Media, or null when the post has no rows. Ties on position fall to whatever order SQLite
   * returns.
   */
  @Override
  public Media getFirstByPostId(final long postId) {
    final String _sql = "SELECT * FROM Media WHERE postId = ? ORDER BY position ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, postId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Media _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ioMeltelorModelMedia(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes the row with this Media's id in its own transaction. A Media that is not in the table
   * changes nothing.
   */
  @Override
  public void deleteMedia(final Media media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMedia.handle(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Upserts every item in one transaction, so an exception partway through rolls back the whole
   * batch. The returned list holds each row id in the order of the input list.
   */
  @Override
  public List<Long> insertMediaList(final List<Media> media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfMedia.insertAndReturnIdsList(media);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed: 1 when a row with that id existed, 0 when none did.
   */
  @Override
  public int updateMedia(final Media media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfMedia.handle(media);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Upserts one Media and returns its row id. For an id of 0, this is the id SQLite has just
   * assigned.
   */
  @Override
  public long insertMedia(final Media media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMedia.insertAndReturnId(media);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the query once per subscription and emits the matching list, which may be empty. It does
   * not re-run when the table changes. It keeps local or blank types whose imageStandardPath (the
   * column written from getImagePath) is set and does not contain the '/io.meltelor/files'
   * segment.
   */
  @Override
  public Single<List<Media>> observeLocalUnsynced() {
    final String _sql = "SELECT * FROM Media WHERE type IN ('local_image','local_video','local_carousel','blank')"
        + " AND imageStandardPath IS NOT NULL AND imageStandardPath NOT LIKE '%/io.meltelor/files%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Media>>() {
      @Override
      public List<Media> call() {
        // The cursor is closed in finally, but the bound query is kept because the Single may be
        // subscribed again. The query is released only when this Callable is finalized.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ioMeltelorModelMedia(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
