/*
 * Stores and reads caption records per post through Room. The constructor builds one insertion
 * adapter that maps a CaptionGpt onto an INSERT statement, with the caption list flattened to a
 * single string. insertCaption runs that adapter inside a transaction. observeByPostId defers its
 * query until subscription and turns each row into an entity through fromCursor.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import data.convert.StringListConverter;

import io.reactivex.rxjava3.core.Maybe;

import io.meltelor.model.CaptionGpt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CaptionGptDaoImpl implements CaptionGptDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for every insert; the n-th placeholder in createQuery is filled
   * by the n-th bind call, so both must change together.
   */
  private final EntityInsertionAdapter<CaptionGpt> __insertionAdapterOfCaptionGpt;

  public CaptionGptDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCaptionGpt = new EntityInsertionAdapter<CaptionGpt>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that would break a constraint instead of failing, and nullif sends
        // an id of 0 as NULL so the database can assign the key.
        return "INSERT OR IGNORE INTO `CaptionGpt` (`id`,`postId`,`locale`,`promt`,`captions`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CaptionGpt value) {
        stmt.bindLong(1, value.getCaptionGptId());
        stmt.bindLong(2, value.getPostId());
        if (value.getLocale() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocale());
        }
        if (value.getPromt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPromt());
        }
        // The caption list is stored as one string built by StringListConverter; a null from the
        // converter is written as SQL NULL.
        final String _tmp = StringListConverter.listToString(value.getCaptions());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
  }

  @Override
  public long insertCaption(final CaptionGpt captionGpt) {
    // Room rejects this blocking call inside a suspending transaction; the insert is committed
    // only if setTransactionSuccessful runs before endTransaction in the finally block.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; a row skipped by OR IGNORE gives -1.
      long _result = __insertionAdapterOfCaptionGpt.insertAndReturnId(captionGpt);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<CaptionGpt>> observeByPostId(final long id) {
    final String _sql = "SELECT * FROM CaptionGpt WHERE postId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query runs only when the Maybe is subscribed, once per subscription, and always produces
    // a list, which is empty when no row matches.
    return Maybe.fromCallable(new Callable<List<CaptionGpt>>() {
      @Override
      public List<CaptionGpt> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<CaptionGpt> _result = new ArrayList<CaptionGpt>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CaptionGpt _item = fromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query object to Room's pool once the callable is garbage collected.
        _statement.release();
      }
    });
  }

  private CaptionGpt fromCursor(Cursor cursor) {
    // getColumnIndex returns -1 for a column missing from the result; each field then falls back
    // to 0 or null instead of throwing.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfPostId = cursor.getColumnIndex("postId");
    final int _cursorIndexOfLocale = cursor.getColumnIndex("locale");
    final int _cursorIndexOfPrompt = cursor.getColumnIndex("promt");
    final int _cursorIndexOfCaptions = cursor.getColumnIndex("captions");
    final long _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getLong(_cursorIndexOfId);
    }
    final long _tmpPostId;
    if (_cursorIndexOfPostId == -1) {
      _tmpPostId = 0;
    } else {
      _tmpPostId = cursor.getLong(_cursorIndexOfPostId);
    }
    final String _tmpLocale;
    if (_cursorIndexOfLocale == -1) {
      _tmpLocale = null;
    } else {
      _tmpLocale = cursor.getString(_cursorIndexOfLocale);
    }
    final String _tmpPrompt;
    if (_cursorIndexOfPrompt == -1) {
      _tmpPrompt = null;
    } else {
      _tmpPrompt = cursor.getString(_cursorIndexOfPrompt);
    }
    final List<String> _tmpCaptions;
    if (_cursorIndexOfCaptions == -1) {
      _tmpCaptions = null;
    } else {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfCaptions);
      // Reverses the listToString form used when inserting, so the caption list read back matches
      // the list that was written.
      _tmpCaptions = StringListConverter.stringToList(_tmp);
    }
    final CaptionGpt _item = new CaptionGpt(_tmpId,_tmpPostId,_tmpLocale,_tmpPrompt,_tmpCaptions);
    return _item;
  }
}
