/*
 * Room implementation of HashtagSetDao. The constructor builds three adapters that are reused for
 * every call: an insert that replaces conflicting rows, a delete keyed on dbId and an update keyed
 * on dbId. Each write method wraps its adapter in its own transaction. The list and max queries
 * are RxRoom streams that run their query again whenever the hashtagset table changes. count is a
 * one-shot Single. All reads share fromCursor to map rows.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.meltelor.model.HashtagSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class HashtagSetDaoImpl implements HashtagSetDao {
  private final RoomDatabase __db;

  /**
   * Each adapter pairs a SQL string with a bind method; placeholder positions must match the order
   * of the bind calls.
   */
  private final EntityInsertionAdapter<HashtagSet> __insertionAdapterOfHashtagSet;

  private final EntityDeletionOrUpdateAdapter<HashtagSet> __deletionAdapterOfHashtagSet;

  private final EntityDeletionOrUpdateAdapter<HashtagSet> __updateAdapterOfHashtagSet;

  public HashtagSetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHashtagSet = new EntityInsertionAdapter<HashtagSet>(__db) {
      @Override
      public String createQuery() {
        // nullif sends a dbId of 0 as NULL so the database assigns a key; OR REPLACE overwrites a
        // row whose key or unique value collides.
        return "INSERT OR REPLACE INTO `HashtagSet` (`dbId`,`id`,`title`,`hashtags`,`usedTimes`,`lastUsedTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HashtagSet value) {
        stmt.bindLong(1, value.getDbId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getHashtags() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHashtags());
        }
        stmt.bindLong(5, value.getUsedTimes());
        stmt.bindLong(6, value.getLastUsedTime());
      }
    };
    // Only dbId is bound, so any row with the same dbId is deleted, whatever its other fields
    // hold.
    this.__deletionAdapterOfHashtagSet = new EntityDeletionOrUpdateAdapter<HashtagSet>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HashtagSet` WHERE `dbId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HashtagSet value) {
        stmt.bindLong(1, value.getDbId());
      }
    };
    this.__updateAdapterOfHashtagSet = new EntityDeletionOrUpdateAdapter<HashtagSet>(__db) {
      @Override
      public String createQuery() {
        // dbId is bound twice: as the first SET value and as the seventh placeholder in the WHERE
        // clause, which picks the row to change.
        return "UPDATE OR REPLACE `HashtagSet` SET `dbId` = ?,`id` = ?,`title` = ?,`hashtags` = ?,`usedTimes` = ?,`lastUsedTime` = ? WHERE `dbId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HashtagSet value) {
        stmt.bindLong(1, value.getDbId());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getHashtags() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHashtags());
        }
        stmt.bindLong(5, value.getUsedTimes());
        stmt.bindLong(6, value.getLastUsedTime());
        // The WHERE key comes from the same object, so an entity with a dbId that does not exist
        // updates nothing and handle returns 0.
        stmt.bindLong(7, value.getDbId());
      }
    };
  }

  @Override
  public long[] insertAll(final HashtagSet... hashtagSet) {
    // Blocking writes are rejected inside a suspending transaction; the surrounding transaction
    // commits all rows together or none of them.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the order of the arguments; passing no arguments returns an empty array.
      long[] _result = __insertionAdapterOfHashtagSet.insertAndReturnIdsArray(hashtagSet);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final HashtagSet hashtagSet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed, 0 or 1 here since the match is on dbId alone.
      _total += __deletionAdapterOfHashtagSet.handle(hashtagSet);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final HashtagSet hashtagSet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The count covers rows changed, so 0 means no row had this dbId.
      _total += __updateAdapterOfHashtagSet.handle(hashtagSet);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<Long> getMaxDbId() {
    final String _sql = "SELECT MAX(dbId) FROM hashtagset";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The observed table list is {"hashtagset"}, so any write to it causes the callable to run
    // again and emit the current maximum.
    return RxRoom.createObservable(__db, false, new String[]{"hashtagset"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            // An empty table still returns one row, holding NULL, so the result is null rather
            // than 0.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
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
        // Returns the pooled query object to Room once the callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<HashtagSet>> getAll() {
    final String _sql = "SELECT * FROM hashtagset";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable again after each change to hashtagset, so subscribers receive a fresh
    // full list each time.
    return RxRoom.createFlowable(__db, false, new String[]{"hashtagset"}, new Callable<List<HashtagSet>>() {
      @Override
      public List<HashtagSet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The capacity comes from the row count, which avoids regrowing the list while rows are
          // appended in cursor order.
          final List<HashtagSet> _result = new ArrayList<HashtagSet>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HashtagSet _item = fromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<HashtagSet>> getAllOrderedByUsedTimes() {
    final String _sql = "SELECT * FROM hashtagset ORDER BY usedTimes DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ORDER BY usedTimes DESC puts the most used set first; rows with equal counts come back in no
    // fixed order.
    return RxRoom.createFlowable(__db, false, new String[]{"hashtagset"}, new Callable<List<HashtagSet>>() {
      @Override
      public List<HashtagSet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<HashtagSet> _result = new ArrayList<HashtagSet>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HashtagSet _item = fromCursor(_cursor);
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

  @Override
  public Flowable<List<HashtagSet>> getAllOrderedByLastUsed() {
    final String _sql = "SELECT * FROM hashtagset ORDER BY lastUsedTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ORDER BY lastUsedTime DESC puts the most recently used set first, so larger time values are
    // read as more recent.
    return RxRoom.createFlowable(__db, false, new String[]{"hashtagset"}, new Callable<List<HashtagSet>>() {
      @Override
      public List<HashtagSet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<HashtagSet> _result = new ArrayList<HashtagSet>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HashtagSet _item = fromCursor(_cursor);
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

  @Override
  public Single<Integer> count() {
    final String _sql = "SELECT COUNT(*) FROM hashtagset";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle is not tied to table changes, so each subscription counts once.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // A null result is turned into EmptyResultSetException, so the Single signals an error
          // instead of emitting null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
   * Builds the entity with its no-argument constructor and setters; a column absent from the
   * result is skipped, so that field keeps the default from the constructor.
   */
  private HashtagSet fromCursor(Cursor cursor) {
    HashtagSet hashtagSet = new HashtagSet();
    final int _cursorIndexOfDbId = cursor.getColumnIndex("dbId");
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfHashtags = cursor.getColumnIndex("hashtags");
    final int _cursorIndexOfUsedTimes = cursor.getColumnIndex("usedTimes");
    final int _cursorIndexOfLastUsedTime = cursor.getColumnIndex("lastUsedTime");

    // With a cursor lacking "title", getColumnIndex gives -1, setTitle is never called and the
    // entity's title stays as constructed.
    if (_cursorIndexOfDbId != -1) {
      final int _tmpDbId;
      // dbId is read with getInt although it is bound with bindLong when written.
      _tmpDbId = cursor.getInt(_cursorIndexOfDbId);
      hashtagSet.setDbId(_tmpDbId);
    }

    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      _tmpId = cursor.getString(_cursorIndexOfId);
      hashtagSet.setId(_tmpId);
    }

    if (_cursorIndexOfTitle != -1) {
      final String _tmpTitle;
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      hashtagSet.setTitle(_tmpTitle);
    }

    if (_cursorIndexOfHashtags != -1) {
      final String _tmpHashtags;
      _tmpHashtags = cursor.getString(_cursorIndexOfHashtags);
      hashtagSet.setHashtags(_tmpHashtags);
    }

    if (_cursorIndexOfUsedTimes != -1) {
      final int _tmpUsedTimes;
      _tmpUsedTimes = cursor.getInt(_cursorIndexOfUsedTimes);
      hashtagSet.setUsedTimes(_tmpUsedTimes);
    }

    if (_cursorIndexOfLastUsedTime != -1) {
      final long _tmpTime;
      // lastUsedTime is read as a long, matching the bindLong used by insert and update.
      _tmpTime = cursor.getLong(_cursorIndexOfLastUsedTime);
      hashtagSet.setLastUsedTime(_tmpTime);
    }

    return hashtagSet;
  }
}
