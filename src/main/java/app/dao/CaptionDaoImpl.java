/*
 * Implements the Caption queries on one RoomDatabase. The insert adapter and the update statement
 * are created once in the constructor and reused across calls. Writes run inside a transaction
 * that commits only after the statement returns. Blocking reads build a pooled query, either map
 * rows with the shared cursor converter or read a single column, and release the query in a
 * finally block. observeMaxId is the one live query, re-run whenever Room reports a change to the
 * caption table, and it releases its query only when its callable is finalized.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Observable;

import io.meltelor.model.Caption;

import java.util.concurrent.Callable;

public final class CaptionDaoImpl implements CaptionDao {
  private final RoomDatabase database;

  /**
   * Its OR REPLACE clause means an insert that conflicts with an existing row replaces that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<Caption> insertionAdapter;

  private final SharedSQLiteStatement updateCaptionStatement;

  public CaptionDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Caption>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Caption with id 0 is written with a NULL
        // id rather than 0, while any other id, such as 7, is written as is.
        return "INSERT OR REPLACE INTO `Caption` (`id`,`postId`,`caption`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Caption value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPostId());
        if (value.getCaption() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCaption());
        }
      }
    };
    this.updateCaptionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Caption SET caption = ? WHERE postId = ?";
        return _query;
      }
    };
  }

  /**
   * Reads id, postId and caption from the current row by name and skips any column the query did
   * not select, so a partial projection leaves those Caption fields at their defaults.
   */
  private Caption __entityCursorConverter_ioMeltelorModelCaption(Cursor cursor) {
    final int _cursorIndexOfCaptionId = cursor.getColumnIndex("id");
    final int _cursorIndexOfPostId = cursor.getColumnIndex("postId");
    final int _cursorIndexOfCaption = cursor.getColumnIndex("caption");
    final Caption _item = new Caption();
    if (_cursorIndexOfCaptionId != -1) {
      final long _tmpCaptionId;
      _tmpCaptionId = cursor.getLong(_cursorIndexOfCaptionId);
      _item.setId(_tmpCaptionId);
    }
    if (_cursorIndexOfPostId != -1) {
      final long _tmpPostId;
      _tmpPostId = cursor.getLong(_cursorIndexOfPostId);
      _item.setPostId(_tmpPostId);
    }
    if (_cursorIndexOfCaption != -1) {
      final String _tmpCaption;
      _tmpCaption = cursor.getString(_cursorIndexOfCaption);
      _item.setCaption(_tmpCaption);
    }
    return _item;
  }

  @Override
  public Observable<Long> observeMaxId() {
    final String _sql = "SELECT MAX(id) FROM caption";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(database, false, new String[]{"caption"}, new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          // MAX over an empty table still returns one row holding NULL, so this yields null until
          // the first caption exists; a stored maximum of 12 comes back as 12L.
          if (_cursor.moveToFirst()) {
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
        _statement.release();
      }
    });
  }

  /**
   * Matches postId with LIKE against the bound number and returns only the first matching row, or
   * null when none is found.
   */
  @Override
  public Caption getByPostId(long postId) {
    final String _sql = "SELECT * FROM caption WHERE postId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, postId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Caption _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ioMeltelorModelCaption(_cursor);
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
   * Inserts or replaces one caption in its own transaction and returns the row id that
   * insertAndReturnId reports for it.
   */
  @Override
  public long insert(Caption report) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(report);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the id of the first caption found for postId, or 0 when none exists, so a missing row
   * and a stored id of 0 give the same result.
   */
  @Override
  public long getIdByPostId(long postId) {
    final String _sql = "SELECT id FROM caption WHERE postId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, postId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns how many rows executeUpdateDelete changed: 0 when no caption has that postId, and more
   * than 1 if several share it; a null caption stores SQL NULL.
   */
  @Override
  public int updateCaption(String caption, long postId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateCaptionStatement.acquire();
    int _argIndex = 1;
    if (caption == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, caption);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, postId);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateCaptionStatement.release(_stmt);
    }
  }
}
