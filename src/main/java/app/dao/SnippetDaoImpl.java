/*
 * Reads and writes Snippet rows for Room. The constructor builds one insert, one delete and one
 * update statement adapter, and bindSnippet fills the nine columns for both insert and update.
 * Each write runs inside its own transaction. Reads go through readList, which turns a cursor into
 * Snippet objects, either once (search) or again each time the Snippet table changes (observeAll).
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.meltelor.model.Snippet;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SnippetDao over the Snippet table. Writes run in their own transactions.
 */
public final class SnippetDaoImpl implements SnippetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Snippet> __insertionAdapterOfSnippet;

  private final EntityDeletionOrUpdateAdapter<Snippet> __deletionAdapterOfSnippet;

  private final EntityDeletionOrUpdateAdapter<Snippet> __updateAdapterOfSnippet;

  public SnippetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSnippet = new EntityInsertionAdapter<Snippet>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new row id. With OR IGNORE, a row
        // that breaks a constraint is skipped and insertAndReturnId gives -1 instead of throwing.
        return "INSERT OR IGNORE INTO `Snippet` (`id`,`sid`,`uid`,`accountId`,`title`,`text`,`created`,`deleted`,`sync`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Snippet value) {
        bindSnippet(stmt, value);
      }
    };
    this.__deletionAdapterOfSnippet = new EntityDeletionOrUpdateAdapter<Snippet>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Snippet` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Snippet value) {
        // Only the id is bound, so the row with that id is deleted whatever the object's other
        // fields hold.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSnippet = new EntityDeletionOrUpdateAdapter<Snippet>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Snippet` SET `id` = ?,`sid` = ?,`uid` = ?,`accountId` = ?,`title` = ?,`text` = ?,`created` = ?,`deleted` = ?,`sync` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Snippet value) {
        bindSnippet(stmt, value);
        // Placeholders 1 to 9 take the new values, including id, and the tenth selects the row by
        // the same id, so the update changes the matching row and keeps its id.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  /**
   * Positions follow the column order of the insert and update statements; changing one without
   * the other binds values to the wrong columns.
   */
  private static void bindSnippet(SupportSQLiteStatement stmt, Snippet value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getSid());
    stmt.bindString(3, value.getUid());
    stmt.bindString(4, value.getAccountId());
    stmt.bindString(5, value.getTitle());
    stmt.bindString(6, value.getText());
    stmt.bindLong(7, value.getCreated());
    stmt.bindLong(8, value.getDeleted());
    stmt.bindLong(9, value.getSync());
  }

  @Override
  public long insertSnippet(final Snippet snippet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSnippet.insertAndReturnId(snippet);
      // The transaction is marked successful only after the insert returns; an exception skips
      // this, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSnippet(final Snippet snippet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed and that count is dropped, so an id with no row
      // changes nothing and raises no error.
      __updateAdapterOfSnippet.handle(snippet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSnippet(final Snippet snippet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSnippet.handle(snippet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<List<Snippet>> observeAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Snippet", 0);
    // The callable reruns whenever Room sees the Snippet table change, so each save or delete
    // emits a fresh list.
    return RxRoom.createObservable(__db, false, new String[]{"Snippet"}, new Callable<List<Snippet>>() {
      @Override
      public List<Snippet> call() throws Exception {
        return readList(_statement);
      }

      // The same query object is reused for every rerun, so it goes back to Room's pool only when
      // the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int countSnippet(final int snippetId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Snippet WHERE id = ?", 1);
    _statement.bindLong(1, snippetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty cursor gives 0. For id 5 with one stored row, the count is 1, which
      // SnippetRepository.save reads as "update".
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<Snippet>> searchSnippets(final String search) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM Snippet WHERE (title LIKE '%'||?||'%') OR (text LIKE '%'||?||'%')", 2);
    // The same text fills both placeholders, so a snippet matches when either its title or its
    // text contains it; % and _ in the text act as LIKE wildcards.
    _statement.bindString(1, search);
    _statement.bindString(2, search);
    return RxRoom.createSingle(new Callable<List<Snippet>>() {
      @Override
      public List<Snippet> call() throws Exception {
        return readList(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<Snippet> readList(RoomSQLiteQuery statement) {
    final Cursor _cursor = DBUtil.query(__db, statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // rather than reading the wrong field.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _sid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _uid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _accountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _text = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _created = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _deleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _sync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final List<Snippet> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new Snippet(_cursor.getInt(_id), _cursor.getString(_sid), _cursor.getString(_uid),
            _cursor.getString(_accountId), _cursor.getString(_title), _cursor.getString(_text),
            _cursor.getLong(_created), _cursor.getLong(_deleted), _cursor.getLong(_sync)));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
