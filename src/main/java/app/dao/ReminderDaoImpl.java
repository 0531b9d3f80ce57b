/*
 * Implements ReminderDao against the reminder table through Room. The constructor builds the
 * insert, update and delete adapters plus two shared delete statements once. Synchronous writes
 * borrow these inside their own transaction and release them in finally. Reads bind a pooled
 * query: the synchronous read closes and releases it at once, while the Rx reads hand a Callable
 * to RxRoom, close each cursor after use and release the query only when the Callable is
 * finalized. A single converter turns cursor rows into Reminder objects, matching columns to
 * setters by name.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.meltelor.model.Reminder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReminderDaoImpl implements ReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;

  private final EntityDeletionOrUpdateAdapter<Reminder> __deletionAdapterOfReminder;

  private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPostAndBoard;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByBoard;

  public ReminderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Uses INSERT OR REPLACE with nullif(?, 0). An id of 0 is stored as NULL, so an integer
    // primary key gets a fresh rowid, while a non-zero id overwrites the row that holds it.
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Reminder` (`id`,`postId`,`userId`,`boardId`,`notificationTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPostId());
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getBoardId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBoardId());
        }
        stmt.bindLong(5, value.getNotificationTime());
      }
    };
    // Deletes by id alone; the other Reminder fields play no part.
    this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Reminder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Overwrites all five columns of the row with this id. The id is bound both as parameter 1 and
    // as the WHERE value 6, so the key stays the same.
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `Reminder` SET `id` = ?,`postId` = ?,`userId` = ?,`boardId` = ?,`notificationTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPostId());
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getBoardId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBoardId());
        }
        stmt.bindLong(5, value.getNotificationTime());
        stmt.bindLong(6, value.getId());
      }
    };
    // Both columns are matched with LIKE, so % and _ inside boardId act as wildcards.
    this.__preparedStmtOfDeleteByPostAndBoard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reminder WHERE postId LIKE ? AND boardId LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByBoard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reminder WHERE boardId LIKE ?";
        return _query;
      }
    };
  }

  /**
   * Reads one Reminder from the cursor's current row and sets only the properties whose column is
   * present. A missing column makes getColumnIndex return -1, which leaves that property at its
   * default in the new Reminder.
   */
  private Reminder __entityCursorConverter_ioMeltelorModelReminder(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfPostId = cursor.getColumnIndex("postId");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfBoardId = cursor.getColumnIndex("boardId");
    final int _cursorIndexOfNotificationTime = cursor.getColumnIndex("notificationTime");
    final Reminder _result = new Reminder();
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _result.setId(_tmpId);
    }
    if (_cursorIndexOfPostId != -1) {
      final long _tmpPostId;
      _tmpPostId = cursor.getLong(_cursorIndexOfPostId);
      _result.setPostId(_tmpPostId);
    }
    if (_cursorIndexOfUserId != -1) {
      final String _tmpUserId;
      _tmpUserId = cursor.getString(_cursorIndexOfUserId);
      _result.setUserId(_tmpUserId);
    }
    if (_cursorIndexOfBoardId != -1) {
      final String _tmpBoardId;
      _tmpBoardId = cursor.getString(_cursorIndexOfBoardId);
      _result.setBoardId(_tmpBoardId);
    }
    if (_cursorIndexOfNotificationTime != -1) {
      final long _tmpNotificationTime;
      _tmpNotificationTime = cursor.getLong(_cursorIndexOfNotificationTime);
      _result.setNotificationTime(_tmpNotificationTime);
    }
    return _result;
  }

  /**
   * Emits MAX(id) and re-runs whenever Room reports a change to the reminder table. On an empty
   * table, MAX returns one NULL row, so the Callable returns null rather than 0.
   */
  @Override
  public Observable<Long> getMaxId() {
    final String _sql = "SELECT MAX(id) FROM reminder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, false, new String[]{"reminder"}, new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound query is reused on every re-run, so it is released only when the Callable
      // itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes every reminder whose boardId matches the pattern and returns how many rows were
   * removed. A null boardId is bound as NULL, and LIKE NULL matches no row, so nothing is deleted.
   */
  @Override
  public int deleteByBoard(final String boardId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBoard.acquire();
    int _argIndex = 1;
    if (boardId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByBoard.release(_stmt);
    }
  }

  /**
   * Returns the first matching reminder, or null when none match. If several reminders share the
   * postId, the one SQLite yields first wins.
   */
  @Override
  public Reminder getByPostId(final long postId) {
    final String _sql = "SELECT * FROM reminder WHERE postId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, postId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Reminder _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ioMeltelorModelReminder(_cursor);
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
   * Binds in SQL order, postId first, even though the method takes boardId first. Swapping the two
   * binds would compare each value against the other column.
   */
  @Override
  public int deleteByPostAndBoard(final String boardId, final long postId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPostAndBoard.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, postId);
    _argIndex = 2;
    if (boardId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPostAndBoard.release(_stmt);
    }
  }

  /**
   * COUNT(*) yields exactly one non-null row, so an empty table gives 0. The
   * EmptyResultSetException branch, which would fail the Single, is therefore not reached for this
   * query.
   */
  @Override
  public Single<Integer> countUpcoming(final long startDate) {
    final String _sql = "SELECT COUNT(*) FROM reminder WHERE notificationTime >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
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
   * Upserts every reminder in one transaction and returns their row ids in argument order. An
   * exception rolls back the whole batch.
   */
  @Override
  public long[] insertAll(final Reminder... reminders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfReminder.insertAndReturnIdsArray(reminders);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Both bounds are inclusive: startDate 100 and endDate 200 keep reminders at 100, 150 and 200
   * but not 201. The three values are bound when this method is called, not at subscription.
   */
  @Override
  public Single<List<Reminder>> getInRange(final String boardId, final long startDate,
      final long endDate) {
    final String _sql = "SELECT * FROM reminder WHERE notificationTime >= ? AND notificationTime <= ? AND boardId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    _argIndex = 3;
    if (boardId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardId);
    }
    return RxRoom.createSingle(new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ioMeltelorModelReminder(_cursor));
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
   * Re-queries whenever the reminder table changes, so the list reflects inserts and deletes made
   * after subscription. startDate stays the value bound here, so a reminder whose time passes
   * stays in the list until the Observable is created again.
   */
  @Override
  public Observable<List<Reminder>> observeUpcoming(final long startDate) {
    final String _sql = "SELECT * FROM reminder WHERE notificationTime >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    return RxRoom.createObservable(__db, false, new String[]{"reminder"}, new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ioMeltelorModelReminder(_cursor));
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
   * Returns the number of rows changed, 0 when no reminder has this id. If an exception is thrown,
   * the transaction rolls back without marking success.
   */
  @Override
  public int update(final Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfReminder.handle(reminder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
