/*
 * Stores and reads SceneSdo rows of three text columns (id, thumbnail, datFilename) through Room.
 * insertScene runs the insertion adapter built in the constructor inside its own transaction.
 * getAllScenes hands Room a callable that reads every row and turns each into a SceneSdo through
 * mapCursor. Room re-runs that callable after writes to the SceneSdo table, so subscribers receive
 * a fresh list.
 */
package app.db2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.SceneSdo;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SceneDaoImpl implements SceneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SceneSdo> __insertionAdapterOfSceneSummary;

  private final EntityDeletionOrUpdateAdapter<SceneSdo> __deletionAdapterOfSceneSummary;

  private final EntityDeletionOrUpdateAdapter<SceneSdo> __updateAdapterOfSceneSummary;

  public SceneDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSceneSummary = new EntityInsertionAdapter<SceneSdo>(__db) {
      @Override
      public String createQuery() {
        // If the new row clashes with an existing row on a unique or primary key, SQLite deletes
        // that row and writes this one instead of failing. Placeholders 1 to 3 follow the column
        // list order.
        return "INSERT OR REPLACE INTO `SceneSdo` (`id`,`thumbnail`,`datFilename`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneSdo value) {
        // bindString rejects null, so each absent text field is bound as SQL NULL at the same
        // position its column has in the query.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnail());
        }
        if (value.getDatFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDatFilename());
        }
      }
    };
    this.__deletionAdapterOfSceneSummary = new EntityDeletionOrUpdateAdapter<SceneSdo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SceneSdo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneSdo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfSceneSummary = new EntityDeletionOrUpdateAdapter<SceneSdo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SceneSdo` SET `id` = ?,`thumbnail` = ?,`datFilename` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneSdo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnail());
        }
        if (value.getDatFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDatFilename());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
  }

  // Builds one SceneSdo from the cursor's current row, so the caller must already have moved onto
  // a row. Columns are looked up by name for every row. A column missing from the result set
  // (index -1) leaves its field null instead of throwing, so a query selecting only id still maps,
  // with thumbnail and datFilename null.
  private app.model.SceneSdo mapCursor(Cursor c) {
    final int __cursorIndexOfId = c.getColumnIndex("id");
    final int __cursorIndexOfThumbnail = c.getColumnIndex("thumbnail");
    final int __cursorIndexOfDatFilename = c.getColumnIndex("datFilename");
    String _tmpId;
    if (__cursorIndexOfId == -1) {
      _tmpId = null;
    } else {
      _tmpId = c.getString(__cursorIndexOfId);
    }
    String _tmpThumbnail;
    if (__cursorIndexOfThumbnail == -1) {
      _tmpThumbnail = null;
    } else {
      _tmpThumbnail = c.getString(__cursorIndexOfThumbnail);
    }
    String _tmpDatFilename;
    if (__cursorIndexOfDatFilename == -1) {
      _tmpDatFilename = null;
    } else {
      _tmpDatFilename = c.getString(__cursorIndexOfDatFilename);
    }
    return new SceneSdo(_tmpId,_tmpThumbnail,_tmpDatFilename);
  }

  @Override
  public Observable<List<SceneSdo>> getAllScenes() {
    final String _sql = "SELECT * FROM SceneSdo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches the SceneSdo table and calls call() again after each change, emitting the new
    // list. false means the query is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"SceneSdo"}, new Callable<List<SceneSdo>>() {
      @Override
      public List<SceneSdo> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SceneSdo> _result = new ArrayList<SceneSdo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SceneSdo _item;
            _item = mapCursor(_cursor);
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
  public long insertScene(final SceneSdo sceneSummary) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    long _result;
    try {
      // Yields the SQLite row id, or -1 when no row was written. If this throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the write back.
      _result = __insertionAdapterOfSceneSummary.insertAndReturnId(sceneSummary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }
}
