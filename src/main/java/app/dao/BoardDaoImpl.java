/*
 * Maps Board objects to rows of the Board table through Room. The constructor prepares, against
 * the one RoomDatabase passed in, an insert adapter, delete and update adapters keyed on the id
 * column, and reusable UPDATE/DELETE statements. Reads that return boards build a pooled
 * RoomSQLiteQuery, run it through DBUtil.query and turn each row into a Board with the shared
 * cursor converter, while the count reads take a single int column. Blocking reads release their
 * query in a finally block; the Rx reads defer the query until subscription and release it only
 * when their callable is finalized. Writes run inside a transaction that commits only if
 * setTransactionSuccessful is reached, and statement-based writes release their shared statement
 * afterwards.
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

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.meltelor.model.Board;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BoardDaoImpl implements BoardDao {
  /**
   * Every adapter and statement below is bound to this database, which also supplies the
   * transactions and the change tracking that re-runs the Observable queries.
   */
  private final RoomDatabase database;

  /**
   * Inserts whole Board rows; OR ABORT means a row that breaks a constraint throws, and inside
   * insertBoards that also rolls back the boards already inserted in the same call.
   */
  private final EntityInsertionAdapter<Board> insertionAdapter;

  /**
   * Deletes by the id column only; every other field of the passed Board is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Board> deleteAdapter;

  /**
   * Overwrites all eleven columns of the row whose id equals the Board's id; id is bound twice,
   * once as the new value and once in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Board> updateAdapter;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and reuses the compiled statement between
   * acquire and release, so every method that acquires one releases it in its finally block for
   * the next call to reuse.
   */
  private final SharedSQLiteStatement updatePreviewStatement;

  private final SharedSQLiteStatement updateStateStatement;

  private final SharedSQLiteStatement updateNameStatement;

  private final SharedSQLiteStatement updateAccountIdStatement;

  /**
   * Sets sync and bid together and leaves every other column alone, unlike the state, name and
   * accountId statements, which force sync to 0.
   */
  private final SharedSQLiteStatement updateSyncAndBidStatement;

  /**
   * Moves every board of one account in a single statement: ?1 is the new accountId, ?2 the old
   * one, and each moved row gets sync = 0.
   */
  private final SharedSQLiteStatement moveAccountStatement;

  /**
   * Deletes by a bare id string, so no Board object is needed as with deleteAdapter.
   */
  private final SharedSQLiteStatement deleteStatement;

  public BoardDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Board>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Board` (`id`,`name`,`type`,`state`,`uid`,`bid`,`accountId`,`preview`,`created`,`deleted`,`sync`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Board value) {
        if (value.getBoardId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBoardId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getState());
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getRemoteId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemoteId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccountId());
        }
        if (value.getNote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNote());
        }
        stmt.bindLong(9, value.getCreatedAt());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getSyncedAt());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Board>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Board` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Board value) {
        // A null id binds NULL, and id = NULL is never true in SQL, so such a Board deletes
        // nothing.
        if (value.getBoardId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBoardId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Board>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Board` SET `id` = ?,`name` = ?,`type` = ?,`state` = ?,`uid` = ?,`bid` = ?,`accountId` = ?,`preview` = ?,`created` = ?,`deleted` = ?,`sync` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Board value) {
        if (value.getBoardId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBoardId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getState());
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getRemoteId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRemoteId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccountId());
        }
        if (value.getNote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNote());
        }
        stmt.bindLong(9, value.getCreatedAt());
        stmt.bindLong(10, value.getUpdatedAt());
        stmt.bindLong(11, value.getSyncedAt());
        if (value.getBoardId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBoardId());
        }
      }
    };
    this.updatePreviewStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only preview changes here; sync is left as it is, unlike the other single-column
        // updates.
        final String _query = "UPDATE Board SET preview = ? WHERE id = ? ";
        return _query;
      }
    };
    this.updateStateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Board SET state = ?, sync = 0 WHERE id = ? ";
        return _query;
      }
    };
    this.updateNameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Board SET name = ?, sync = 0 WHERE id = ? ";
        return _query;
      }
    };
    this.updateAccountIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Board SET accountId = ?, sync = 0 WHERE id = ? ";
        return _query;
      }
    };
    this.updateSyncAndBidStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Board SET sync = ?, bid = ? WHERE id = ? ";
        return _query;
      }
    };
    this.moveAccountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Board SET accountId = ?, sync = 0 WHERE accountId = ? ";
        return _query;
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Board WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Builds a Board from the cursor's current row without moving the cursor, so callers position it
   * first. Each column is looked up by name and skipped when getColumnIndex returns -1, so a query
   * that selects only some columns still works and the missing fields keep whatever the Board
   * constructor set. The pairing mirrors the insert binding: uid goes to setDescription, bid to
   * setRemoteId, preview to setNote and deleted to setUpdatedAt.
   */
  private Board __entityCursorConverter_ioMeltelorModelBoard(Cursor cursor) {
    final int _cursorIndexOfBoardId = cursor.getColumnIndex("id");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfState = cursor.getColumnIndex("state");
    final int _cursorIndexOfDescription = cursor.getColumnIndex("uid");
    final int _cursorIndexOfRemoteId = cursor.getColumnIndex("bid");
    final int _cursorIndexOfAccountId = cursor.getColumnIndex("accountId");
    final int _cursorIndexOfNote = cursor.getColumnIndex("preview");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("created");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("deleted");
    final int _cursorIndexOfSyncedAt = cursor.getColumnIndex("sync");
    final Board _item = new Board();
    if (_cursorIndexOfBoardId != -1) {
      final String _tmpBoardId;
      _tmpBoardId = cursor.getString(_cursorIndexOfBoardId);
      _item.setBoardId(_tmpBoardId);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      _tmpName = cursor.getString(_cursorIndexOfName);
      _item.setName(_tmpName);
    }
    if (_cursorIndexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(_cursorIndexOfType);
      _item.setType(_tmpType);
    }
    if (_cursorIndexOfState != -1) {
      final int _tmpState;
      _tmpState = cursor.getInt(_cursorIndexOfState);
      _item.setState(_tmpState);
    }
    if (_cursorIndexOfDescription != -1) {
      final String _tmpDescription;
      _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      _item.setDescription(_tmpDescription);
    }
    if (_cursorIndexOfRemoteId != -1) {
      final String _tmpRemoteId;
      _tmpRemoteId = cursor.getString(_cursorIndexOfRemoteId);
      _item.setRemoteId(_tmpRemoteId);
    }
    if (_cursorIndexOfAccountId != -1) {
      final String _tmpAccountId;
      _tmpAccountId = cursor.getString(_cursorIndexOfAccountId);
      _item.setAccountId(_tmpAccountId);
    }
    if (_cursorIndexOfNote != -1) {
      final String _tmpNote;
      _tmpNote = cursor.getString(_cursorIndexOfNote);
      _item.setNote(_tmpNote);
    }
    if (_cursorIndexOfCreatedAt != -1) {
      final long _tmpCreatedAt;
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      _item.setCreatedAt(_tmpCreatedAt);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _item.setUpdatedAt(_tmpUpdatedAt);
    }
    if (_cursorIndexOfSyncedAt != -1) {
      final long _tmpSyncedAt;
      _tmpSyncedAt = cursor.getLong(_cursorIndexOfSyncedAt);
      _item.setSyncedAt(_tmpSyncedAt);
    }
    return _item;
  }

  @Override
  public Observable<List<Board>> getAllOrderedByState() {
    // Rows come back sorted by state ascending; rows with equal state have no defined order.
    final String _sql = "SELECT * FROM Board ORDER BY state ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on subscription and again whenever Room reports a change to the Board table,
    // emitting a fresh list each time; the false argument means the read is not wrapped in a
    // transaction.
    return RxRoom.createObservable(database, false, new String[]{"Board"}, new Callable<List<Board>>() {
      @Override
      public List<Board> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // getCount sizes the list up front; an empty table yields an empty list, never null.
          final List<Board> _result = new ArrayList<Board>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Board _item;
            _item = __entityCursorConverter_ioMeltelorModelBoard(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query has to survive every re-run of call, so it is released only when the
      // callable itself is finalized rather than in the finally block above.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking count of rows whose id equals the argument; a null id binds NULL, which matches
   * nothing and gives 0.
   */
  @Override
  public int countById(String id) {
    final String _sql = "SELECT COUNT(*) FROM Board WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Room fails fast here when the thread is inside a suspending transaction, where a blocking
    // query is not allowed.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row; the 0 branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
   * Emits a list rather than a single board, so an unknown id emits an empty list. The bound id
   * stays fixed for the life of the Observable, while any change to the Board table re-runs the
   * query.
   */
  @Override
  public Observable<List<Board>> observeById(String id) {
    final String _sql = "SELECT * FROM Board WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createObservable(database, false, new String[]{"Board"}, new Callable<List<Board>>() {
      @Override
      public List<Board> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Board> _result = new ArrayList<Board>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Board _item;
            _item = __entityCursorConverter_ioMeltelorModelBoard(_cursor);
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

  /**
   * Inserts every given board in one transaction and returns their SQLite row ids in argument
   * order. If any insert aborts, the exception propagates, setTransactionSuccessful is skipped and
   * endTransaction undoes the boards already inserted in this call; an empty array returns an
   * empty list.
   */
  @Override
  public List<Long> insertBoards(Board... arg) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(arg);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Sets preview for the matching id and leaves sync untouched; the changed-row count is
   * discarded, so an unknown id simply changes nothing.
   */
  @Override
  public void updatePreview(String id, String preview) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePreviewStatement.acquire();
    int _argIndex = 1;
    if (preview == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, preview);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The transaction starts after binding; endTransaction commits only if
    // setTransactionSuccessful was reached, so an exception from executeUpdateDelete leaves the
    // table as it was.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Release sits in the finally block after endTransaction, so the shared statement is freed
      // even when the update throws.
      updatePreviewStatement.release(_stmt);
    }
  }

  /**
   * Blocking read of every board in no guaranteed order; the cursor and the pooled query are both
   * closed before the method returns.
   */
  @Override
  public List<Board> listAll() {
    final String _sql = "SELECT * FROM Board";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<Board> _result = new ArrayList<Board>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Board _item;
        _item = __entityCursorConverter_ioMeltelorModelBoard(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Example: updateState("b1", 2) binds 2 to ?1 and "b1" to ?2, running UPDATE Board SET state =
   * 2, sync = 0 WHERE id = 'b1'; setting state always resets sync too.
   */
  @Override
  public void updateState(String id, int state) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStateStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateStateStatement.release(_stmt);
    }
  }

  /**
   * One-shot form of listAll wrapped in a Single: the query runs once per subscription, does not
   * follow table changes, and emits an empty list for an empty table.
   */
  @Override
  public Single<List<Board>> get() {
    final String _sql = "SELECT * FROM Board";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Board>>() {
      @Override
      public List<Board> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Board> _result = new ArrayList<Board>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Board _item;
            _item = __entityCursorConverter_ioMeltelorModelBoard(_cursor);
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

  /**
   * Runs COUNT(*) once per subscription. Maybe.fromCallable completes empty on a null return, but
   * COUNT(*) gives a number even for an empty table, so a value such as 0 is emitted.
   */
  @Override
  public Maybe<Integer> getCount() {
    final String _sql = "SELECT COUNT(*) FROM Board";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
   * Looks up by the bid column and returns only the first row the cursor yields, or null when none
   * matches; a null bid binds NULL and so always returns null.
   */
  @Override
  public Board findByBid(String bid) {
    final String _sql = "SELECT * FROM Board WHERE bid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Board _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ioMeltelorModelBoard(_cursor);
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
   * Deletes the row whose id matches the board's id inside a transaction; the affected-row count
   * from handle is dropped, so deleting an absent board changes nothing.
   */
  @Override
  public void deleteBoard(Board board) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(board);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Renames the board with the given id and resets its sync to 0 in the same statement; a null
   * name stores SQL NULL.
   */
  @Override
  public void updateName(String id, String name) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateNameStatement.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateNameStatement.release(_stmt);
    }
  }

  /**
   * Runs once per subscription and does not follow later table changes; it emits a row with state
   * = 1 or completes empty when no board has that state.
   */
  @Override
  public Maybe<Board> observeActiveBoard() {
    // LIMIT 1 has no ORDER BY, so when several rows have state 1, which one is returned is not
    // defined.
    final String _sql = "SELECT * FROM Board WHERE state = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<Board>() {
      @Override
      public Board call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Board _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_ioMeltelorModelBoard(_cursor);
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
   * Blocking counterpart of getCount, returning 0 rather than completing empty.
   */
  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*) FROM Board";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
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
   * Reassigns one board to accountId and resets its sync to 0; moveAccountStatement instead moves
   * every board of an account at once.
   */
  @Override
  public void updateAccountId(String id, String accountId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateAccountIdStatement.acquire();
    int _argIndex = 1;
    if (accountId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accountId);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateAccountIdStatement.release(_stmt);
    }
  }
}
