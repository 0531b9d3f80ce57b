/*
 * Maps rows of the VideoTemplateInfo SQLite table to and from VideoTemplateInfo objects through
 * Room, and exposes them as blocking writes and RxJava reads. Writes bind the entity's twenty
 * properties to numbered placeholders in one fixed column order and run inside a transaction on
 * the shared RoomDatabase. Reads build a RoomSQLiteQuery, run it in a Callable when the Rx stream
 * is subscribed, and turn each cursor row into an entity through one shared converter that fills
 * absent columns with null, zero or false. The list of all templates is an Observable tied to the
 * table, so later changes to the table can produce new emissions.
 */
package app.db2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.model.VideoTemplateInfo;

/**
 * Apart from the database handed to the constructor, all state is the adapters built once there;
 * each query builds a fresh RoomSQLiteQuery per call.
 */
public final class VideoTemplateDaoImpl implements VideoTemplateDao {
  /**
   * Database shared by every adapter, query and transaction in this class; all writes begin and
   * end their transactions on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoTemplateInfo> __insertionAdapterOfVideoTemplateInfo;

  /**
   * Adapter used by insertVideoTemplate; its INSERT OR IGNORE leaves an existing conflicting row
   * untouched instead of overwriting it.
   */
  private final EntityInsertionAdapter<VideoTemplateInfo> __insertionAdapterOfVideoTemplateInfo_1;

  private final EntityDeletionOrUpdateAdapter<VideoTemplateInfo> __deletionAdapterOfVideoTemplateInfo;

  /**
   * Adapter used by updateVideoTemplate; it finds the target row by id and rewrites every column
   * of it.
   */
  private final EntityDeletionOrUpdateAdapter<VideoTemplateInfo> __updateAdapterOfVideoTemplateInfo;

  private final SharedSQLiteStatement __preparedStmOfDeleteById;

  /**
   * Builds the write adapters once; each pairs its SQL text with a bind method that copies entity
   * properties into numbered placeholders.
   */
  public VideoTemplateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoTemplateInfo = new EntityInsertionAdapter<VideoTemplateInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VideoTemplateInfo` (`id`,`type`,`name`,`bundleId`,`bundleName`,`segments`,`segmentsCount`,`originalUrl`,`previewUrl`,`thumbnailUrl`,`audioTitle`,`audioExternalUrl`,`videoExternalUrl`,`viewCount`,`useCount`,`sequence`,`modified`,`created`,`premium`,`hashtags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoTemplateInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }

        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }

        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }

        if (value.getBundleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBundleId());
        }

        if (value.getBundleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBundleName());
        }

        if (value.getSegments() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSegments());
        }

        stmt.bindLong(7, value.getSegmentsCount());

        if (value.getOriginalUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOriginalUrl());
        }

        if (value.getPreviewUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPreviewUrl());
        }

        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailUrl());
        }

        if (value.getAudioTitle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioTitle());
        }

        if (value.getAudioExternalUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioExternalUrl());
        }

        if (value.getVideoExternalUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVideoExternalUrl());
        }

        stmt.bindLong(14, value.getViewCount());

        stmt.bindLong(15, value.getUseCount());

        stmt.bindLong(16, value.getSequence());

        stmt.bindLong(17, value.getModified());

        stmt.bindLong(18, value.getCreated());

        final int _tmp;
        _tmp = value.getPremium() ? 1 : 0;
        stmt.bindLong(19, _tmp);

        if (value.getHashtags() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHashtags());
        }
      }
    };
    // Placeholder n fills the n-th column in the list below, so the bind order in this adapter
    // must match that list exactly; because SQLite accepts mismatched types, a reordering would
    // store values in the wrong columns without any error.
    this.__insertionAdapterOfVideoTemplateInfo_1 = new EntityInsertionAdapter<VideoTemplateInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `VideoTemplateInfo` (`id`,`type`,`name`,`bundleId`,`bundleName`,`segments`,`segmentsCount`,`originalUrl`,`previewUrl`,`thumbnailUrl`,`audioTitle`,`audioExternalUrl`,`videoExternalUrl`,`viewCount`,`useCount`,`sequence`,`modified`,`created`,`premium`,`hashtags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoTemplateInfo value) {
        // Nullable strings get an explicit bindNull, since Android's bindString rejects null; a
        // null property is therefore stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }

        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }

        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }

        if (value.getBundleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBundleId());
        }

        if (value.getBundleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBundleName());
        }

        if (value.getSegments() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSegments());
        }

        // Numeric properties go through bindLong with no null check, so these columns always
        // receive a number.
        stmt.bindLong(7, value.getSegmentsCount());

        if (value.getOriginalUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOriginalUrl());
        }

        if (value.getPreviewUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPreviewUrl());
        }

        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailUrl());
        }

        if (value.getAudioTitle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioTitle());
        }

        if (value.getAudioExternalUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioExternalUrl());
        }

        if (value.getVideoExternalUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVideoExternalUrl());
        }

        stmt.bindLong(14, value.getViewCount());

        stmt.bindLong(15, value.getUseCount());

        stmt.bindLong(16, value.getSequence());

        stmt.bindLong(17, value.getModified());

        stmt.bindLong(18, value.getCreated());

        // SQLite has no boolean type, so premium is stored as 1 for true and 0 for false; the
        // cursor converter reads any non-zero value back as true.
        final int _tmp;
        _tmp = value.getPremium() ? 1 : 0;
        stmt.bindLong(19, _tmp);

        if (value.getHashtags() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHashtags());
        }
      }
    };
    this.__deletionAdapterOfVideoTemplateInfo = new EntityDeletionOrUpdateAdapter<VideoTemplateInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VideoTemplateInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoTemplateInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfVideoTemplateInfo = new EntityDeletionOrUpdateAdapter<VideoTemplateInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `VideoTemplateInfo` SET `id` = ?,`type` = ?,`name` = ?,`bundleId` = ?,`bundleName` = ?,`segments` = ?,`segmentsCount` = ?,`originalUrl` = ?,`previewUrl` = ?,`thumbnailUrl` = ?,`audioTitle` = ?,`audioExternalUrl` = ?,`videoExternalUrl` = ?,`viewCount` = ?,`useCount` = ?,`sequence` = ?,`modified` = ?,`created` = ?,`premium` = ?,`hashtags` = ? WHERE `id` = ?";
      }

      // Placeholders 1 to 20 set the columns in the same order as the insert adapters, and
      // placeholder 21 is the key in the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, VideoTemplateInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }

        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }

        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }

        if (value.getBundleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBundleId());
        }

        if (value.getBundleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBundleName());
        }

        if (value.getSegments() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSegments());
        }

        stmt.bindLong(7, value.getSegmentsCount());

        if (value.getOriginalUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOriginalUrl());
        }

        if (value.getPreviewUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPreviewUrl());
        }

        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailUrl());
        }

        if (value.getAudioTitle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioTitle());
        }

        if (value.getAudioExternalUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioExternalUrl());
        }

        if (value.getVideoExternalUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVideoExternalUrl());
        }

        stmt.bindLong(14, value.getViewCount());

        stmt.bindLong(15, value.getUseCount());

        stmt.bindLong(16, value.getSequence());

        stmt.bindLong(17, value.getModified());

        stmt.bindLong(18, value.getCreated());

        final int _tmp;
        _tmp = value.getPremium() ? 1 : 0;
        stmt.bindLong(19, _tmp);

        if (value.getHashtags() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHashtags());
        }

        // The WHERE clause gets the same id that column 1 is set to, so this adapter cannot change
        // a row's id; an entity whose id matches no row updates nothing.
        if (value.getId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getId());
        }
      }
    };
    this.__preparedStmOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VideoTemplateInfo WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Turns the row the cursor currently points at into one entity; callers position the cursor
   * first and close it themselves. Columns are found by name, so their order in the SELECT does
   * not matter, and the index lookups repeat for every row converted.
   */
  private VideoTemplateInfo __entityCursorConverter_appDbVideoTemplateInfo(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfBundleId = cursor.getColumnIndex("bundleId");
    final int _cursorIndexOfBundleName = cursor.getColumnIndex("bundleName");
    final int _cursorIndexOfSegments = cursor.getColumnIndex("segments");
    final int _cursorIndexOfSegmentsCount = cursor.getColumnIndex("segmentsCount");
    final int _cursorIndexOfOriginalUrl = cursor.getColumnIndex("originalUrl");
    final int _cursorIndexOfPreviewUrl = cursor.getColumnIndex("previewUrl");
    final int _cursorIndexOfThumbnailUrl = cursor.getColumnIndex("thumbnailUrl");
    final int _cursorIndexOfAudioTitle = cursor.getColumnIndex("audioTitle");
    final int _cursorIndexOfAudioExternalUrl = cursor.getColumnIndex("audioExternalUrl");
    final int _cursorIndexOfVideoExternalUrl = cursor.getColumnIndex("videoExternalUrl");
    final int _cursorIndexOfViewCount = cursor.getColumnIndex("viewCount");
    final int _cursorIndexOfUseCount = cursor.getColumnIndex("useCount");
    final int _cursorIndexOfSequence = cursor.getColumnIndex("sequence");
    final int _cursorIndexOfModified = cursor.getColumnIndex("modified");
    final int _cursorIndexOfCreated = cursor.getColumnIndex("created");
    final int _cursorIndexOfPremium = cursor.getColumnIndex("premium");
    final int _cursorIndexOfHashtags = cursor.getColumnIndex("hashtags");
    final String _tmpTemplateId;
    // getColumnIndex returns -1 when the result has no such column; each field then falls back to
    // null for strings and 0 for numbers instead of throwing.
    if (_cursorIndexOfId == -1) {
      _tmpTemplateId = null;
    } else {
      _tmpTemplateId = cursor.getString(_cursorIndexOfId);
    }
    final String _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      _tmpType = cursor.getString(_cursorIndexOfType);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final String _tmpBundleId;
    if (_cursorIndexOfBundleId == -1) {
      _tmpBundleId = null;
    } else {
      _tmpBundleId = cursor.getString(_cursorIndexOfBundleId);
    }
    final String _tmpBundleName;
    if (_cursorIndexOfBundleName == -1) {
      _tmpBundleName = null;
    } else {
      _tmpBundleName = cursor.getString(_cursorIndexOfBundleName);
    }
    final String _tmpSegments;
    if (_cursorIndexOfSegments == -1) {
      _tmpSegments = null;
    } else {
      _tmpSegments = cursor.getString(_cursorIndexOfSegments);
    }
    final int _tmpSegmentsCount;
    // Android cursors return 0 from getInt and getLong for SQL NULL, so a stored NULL and a
    // missing column both end up as 0.
    if (_cursorIndexOfSegmentsCount == -1) {
      _tmpSegmentsCount = 0;
    } else {
      _tmpSegmentsCount = cursor.getInt(_cursorIndexOfSegmentsCount);
    }
    final String _tmpOriginalUrl;
    if (_cursorIndexOfOriginalUrl == -1) {
      _tmpOriginalUrl = null;
    } else {
      _tmpOriginalUrl = cursor.getString(_cursorIndexOfOriginalUrl);
    }
    final String _tmpPreviewUrl;
    if (_cursorIndexOfPreviewUrl == -1) {
      _tmpPreviewUrl = null;
    } else {
      _tmpPreviewUrl = cursor.getString(_cursorIndexOfPreviewUrl);
    }
    final String _tmpThumbnailUrl;
    if (_cursorIndexOfThumbnailUrl == -1) {
      _tmpThumbnailUrl = null;
    } else {
      _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
    }
    final String _tmpAudioTitle;
    if (_cursorIndexOfAudioTitle == -1) {
      _tmpAudioTitle = null;
    } else {
      _tmpAudioTitle = cursor.getString(_cursorIndexOfAudioTitle);
    }
    final String _tmpAudioExternalUrl;
    if (_cursorIndexOfAudioExternalUrl == -1) {
      _tmpAudioExternalUrl = null;
    } else {
      _tmpAudioExternalUrl = cursor.getString(_cursorIndexOfAudioExternalUrl);
    }
    final String _tmpVideoExternalUrl;
    if (_cursorIndexOfVideoExternalUrl == -1) {
      _tmpVideoExternalUrl = null;
    } else {
      _tmpVideoExternalUrl = cursor.getString(_cursorIndexOfVideoExternalUrl);
    }
    final long _tmpViewCount;
    if (_cursorIndexOfViewCount == -1) {
      _tmpViewCount = 0;
    } else {
      _tmpViewCount = cursor.getLong(_cursorIndexOfViewCount);
    }
    final long _tmpUseCount;
    if (_cursorIndexOfUseCount == -1) {
      _tmpUseCount = 0;
    } else {
      _tmpUseCount = cursor.getLong(_cursorIndexOfUseCount);
    }
    final int _tmpSequence;
    if (_cursorIndexOfSequence == -1) {
      _tmpSequence = 0;
    } else {
      _tmpSequence = cursor.getInt(_cursorIndexOfSequence);
    }
    final long _tmpModified;
    if (_cursorIndexOfModified == -1) {
      _tmpModified = 0;
    } else {
      _tmpModified = cursor.getLong(_cursorIndexOfModified);
    }
    final long _tmpCreated;
    if (_cursorIndexOfCreated == -1) {
      _tmpCreated = 0;
    } else {
      _tmpCreated = cursor.getLong(_cursorIndexOfCreated);
    }
    // Example: a stored premium of 1 gives true, 0 gives false, and a missing premium column
    // leaves _tmp at 0 and so false.
    final boolean _tmpPremium;
    final int _tmp;
    if (_cursorIndexOfPremium == -1) {
      _tmp = 0;
    } else {
      _tmp = cursor.getInt(_cursorIndexOfPremium);
    }
    _tmpPremium = _tmp != 0;
    final String _tmpHashtags;
    if (_cursorIndexOfHashtags == -1) {
      _tmpHashtags = null;
    } else {
      _tmpHashtags = cursor.getString(_cursorIndexOfHashtags);
    }
    // Arguments must follow the order of VideoTemplateInfo's constructor parameters; many
    // neighbours share a type, so a swap would still compile and quietly mix values.
    final VideoTemplateInfo _entity = new VideoTemplateInfo(_tmpTemplateId,_tmpType,_tmpName,_tmpBundleId,_tmpBundleName,_tmpSegments,_tmpSegmentsCount,_tmpOriginalUrl,_tmpPreviewUrl,_tmpThumbnailUrl,_tmpAudioTitle,_tmpAudioExternalUrl,_tmpVideoExternalUrl,_tmpViewCount,_tmpUseCount,_tmpSequence,_tmpModified,_tmpCreated,_tmpPremium,_tmpHashtags);
    return _entity;
  }

  /**
   * Returns the row id reported for the IGNORE insert; when a conflict makes SQLite ignore the
   * row, nothing is written and the reported id is -1.
   */
  @Override
  public long insertVideoTemplate(final VideoTemplateInfo videoTemplateInfo) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the write atomic: if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the work
    // back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVideoTemplateInfo_1.insertAndReturnId(videoTemplateInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, 0 when no row has the entity's id. With UPDATE OR ABORT a
   * constraint violation aborts the statement and surfaces as an exception, and the transaction is
   * then rolled back because setTransactionSuccessful is never reached.
   */
  @Override
  public int updateVideoTemplate(final VideoTemplateInfo videoTemplateInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfVideoTemplateInfo.handle(videoTemplateInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the whole table with non-premium rows (premium 0) before premium rows (1); rows with
   * equal premium come in no defined order. RxRoom runs the Callable again whenever
   * VideoTemplateInfo is reported changed, so the stream keeps emitting until it is disposed.
   */
  @Override
  public Observable<List<VideoTemplateInfo>> getAllVideoTemplates() {
    final String _sql = "SELECT * FROM VideoTemplateInfo ORDER BY premium ASC";
    // Acquired once and reused for every re-query of this Observable, so it can only be released
    // once the Callable is finalized below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, false, new String[]{"VideoTemplateInfo"}, new Callable<List<VideoTemplateInfo>>() {
      @Override
      public List<VideoTemplateInfo> call() throws Exception {
        // Closing the cursor in finally releases it on every run, even when conversion throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count; an empty table yields an empty list, not an
          // error.
          final List<VideoTemplateInfo> _result = new ArrayList<VideoTemplateInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoTemplateInfo _item;
            _item = __entityCursorConverter_appDbVideoTemplateInfo(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query to Room's pool only when the Callable is garbage-collected, after which
      // it can no longer run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Finds one template by id. The id is bound here, when the method is called, so every
   * subscription to the returned Maybe queries that same id.
   */
  @Override
  public Maybe<VideoTemplateInfo> getVideoTemplateById(final String templateId) {
    final String _sql = "SELECT * FROM VideoTemplateInfo WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null templateId binds NULL, and since id = NULL is never true in SQL, the Maybe then
    // completes without a value.
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    return Maybe.fromCallable(new Callable<VideoTemplateInfo>() {
      @Override
      public VideoTemplateInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final VideoTemplateInfo _result;
          // Only the first matching row is converted; with no match the Callable returns null,
          // which makes Maybe.fromCallable complete empty instead of emitting.
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_appDbVideoTemplateInfo(_cursor);
          } else {
            _result = null;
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

  /**
   * Returns templates whose created and modified are both 0, highest sequence first; for sequences
   * 3, 7 and 5 the list comes back as 7, 5, 3. Unlike getAllVideoTemplates, this does not watch
   * the table, so each subscription queries once and later changes are not pushed.
   */
  @Override
  public Single<List<VideoTemplateInfo>> getUnprocessedVideoTemplates() {
    final String _sql = "SELECT * FROM VideoTemplateInfo WHERE created = 0 AND modified = 0 ORDER BY sequence DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable always returns a list, empty when no row matches, so this Single emits a value
    // rather than failing for lack of rows.
    return RxRoom.createSingle(new Callable<List<VideoTemplateInfo>>() {
      @Override
      public List<VideoTemplateInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<VideoTemplateInfo> _result = new ArrayList<VideoTemplateInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VideoTemplateInfo _item;
            _item = __entityCursorConverter_appDbVideoTemplateInfo(_cursor);
            _result.add(_item);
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
