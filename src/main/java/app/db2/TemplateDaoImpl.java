/*
 * Persists TemplateInfo records through Room, one row of sixteen columns per template, and serves
 * them back as RxJava streams. The constructor prepares statement adapters and shared statements
 * against the given database, and each write method runs one of them inside its own transaction.
 * The read methods that take an argument bind it at once but defer the query into a callable that
 * runs on subscription. Reads turn rows into objects through mapCursor, except isTemplatePremium,
 * which reads its single column directly. getAllTemplates keeps re-querying whenever the table
 * changes, while the Maybe and Single reads query once per subscription.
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

import app.model.TemplateInfo;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateDaoImpl implements TemplateDao {
  // Database that every adapter, statement and query in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TemplateInfo> __insertionAdapterOfTemplateInfo;

  private final EntityDeletionOrUpdateAdapter<TemplateInfo> __deletionAdapterOfTemplateInfo;

  private final EntityDeletionOrUpdateAdapter<TemplateInfo> __updateAdapterOfTemplateInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBlankId;

  public TemplateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateInfo = new EntityInsertionAdapter<TemplateInfo>(__db) {
      @Override
      public String createQuery() {
        // A row clashing with an existing unique or primary key replaces it instead of failing.
        // bind below must keep the sixteen placeholders in this column order.
        return "INSERT OR REPLACE INTO `TemplateInfo` (`id`,`name`,`bundleId`,`bundleName`,`previewUrl`,`templateUrl`,`type`,`minAppVersion`,`sequence`,`created`,`modified`,`viewCount`,`useCount`,`premium`,`published`,`hashtags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateInfo value) {
        // Text positions 1 to 8 and 16 are bound as NULL when absent, since bindString does not
        // take null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getBundleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBundleId());
        }
        if (value.getBundleName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBundleName());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPreviewUrl());
        }
        if (value.getTemplateUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTemplateUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getType());
        }
        if (value.getMinAppVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMinAppVersion());
        }
        // Positions 9 to 13 are numeric and are bound with bindLong without a null check.
        stmt.bindLong(9, value.getSequence());
        stmt.bindLong(10, value.getCreated());
        stmt.bindLong(11, value.getModified());
        stmt.bindLong(12, value.getViewCount());
        stmt.bindLong(13, value.getUseCount());
        // SQLite has no boolean type, so premium and published are stored as 1 or 0. mapCursor and
        // isTemplatePremium read any non-zero value back as true.
        final int _premiumFlag;
        _premiumFlag = value.getPremium() ? 1 : 0;
        stmt.bindLong(14, _premiumFlag);
        final int _publishedFlag;
        _publishedFlag = value.getPublished() ? 1 : 0;
        stmt.bindLong(15, _publishedFlag);
        if (value.getHashtags() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHashtags());
        }
      }
    };
    this.__deletionAdapterOfTemplateInfo = new EntityDeletionOrUpdateAdapter<TemplateInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TemplateInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTemplateInfo = new EntityDeletionOrUpdateAdapter<TemplateInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 17 is the WHERE key, bound from getId() just like placeholder 1.
        return "UPDATE OR ABORT `TemplateInfo` SET `id` = ?,`name` = ?,`bundleId` = ?,`bundleName` = ?,`previewUrl` = ?,`templateUrl` = ?,`type` = ?,`minAppVersion` = ?,`sequence` = ?,`created` = ?,`modified` = ?,`viewCount` = ?,`useCount` = ?,`premium` = ?,`published` = ?,`hashtags` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getBundleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBundleId());
        }
        if (value.getBundleName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBundleName());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPreviewUrl());
        }
        if (value.getTemplateUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTemplateUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getType());
        }
        if (value.getMinAppVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMinAppVersion());
        }
        stmt.bindLong(9, value.getSequence());
        stmt.bindLong(10, value.getCreated());
        stmt.bindLong(11, value.getModified());
        stmt.bindLong(12, value.getViewCount());
        stmt.bindLong(13, value.getUseCount());
        final int _premiumFlag;
        _premiumFlag = value.getPremium() ? 1 : 0;
        stmt.bindLong(14, _premiumFlag);
        final int _publishedFlag;
        _publishedFlag = value.getPublished() ? 1 : 0;
        stmt.bindLong(15, _publishedFlag);
        if (value.getHashtags() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHashtags());
        }
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TemplateInfo WHERE id = ?";
        return _query;
      }
    };
    // SharedSQLiteStatement reuses one compiled statement when it is free. Callers pair acquire
    // with release.
    this.__preparedStmtOfDeleteBlankId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // % matches any run of characters, including none, so this matches any id containing at
        // least one space anywhere: "a b" and " x" match, while "ab" and NULL ids do not.
        final String _query = "DELETE FROM TemplateInfo WHERE id LIKE '% %'";
        return _query;
      }
    };
  }

  // Builds one TemplateInfo from the cursor's current row, looking each column up by name for
  // every row. A column missing from the result set (index -1) falls back to null for text, 0 for
  // numbers and false for flags, so a partial projection still maps. A SQL NULL in a present
  // numeric column comes back as 0 from getInt or getLong on Android cursors.
  private app.model.TemplateInfo mapCursor(Cursor c) {
    final int __cursorIndexOfTemplateId = c.getColumnIndex("id");
    final int __cursorIndexOfName = c.getColumnIndex("name");
    final int __cursorIndexOfBundleId = c.getColumnIndex("bundleId");
    final int __cursorIndexOfBundleName = c.getColumnIndex("bundleName");
    final int __cursorIndexOfPreviewUrl = c.getColumnIndex("previewUrl");
    final int __cursorIndexOfTemplateUrl = c.getColumnIndex("templateUrl");
    final int __cursorIndexOfType = c.getColumnIndex("type");
    final int __cursorIndexOfMinAppVersion = c.getColumnIndex("minAppVersion");
    final int __cursorIndexOfSequence = c.getColumnIndex("sequence");
    final int __cursorIndexOfCreated = c.getColumnIndex("created");
    final int __cursorIndexOfModified = c.getColumnIndex("modified");
    final int __cursorIndexOfViewCount = c.getColumnIndex("viewCount");
    final int __cursorIndexOfUseCount = c.getColumnIndex("useCount");
    final int __cursorIndexOfPremium = c.getColumnIndex("premium");
    final int __cursorIndexOfPublished = c.getColumnIndex("published");
    final int __cursorIndexOfHashtags = c.getColumnIndex("hashtags");
    String _tmpTemplateId;
    if (__cursorIndexOfTemplateId == -1) {
      _tmpTemplateId = null;
    } else {
      _tmpTemplateId = c.getString(__cursorIndexOfTemplateId);
    }
    String _tmpName;
    if (__cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = c.getString(__cursorIndexOfName);
    }
    String _tmpBundleId;
    if (__cursorIndexOfBundleId == -1) {
      _tmpBundleId = null;
    } else {
      _tmpBundleId = c.getString(__cursorIndexOfBundleId);
    }
    String _tmpBundleName;
    if (__cursorIndexOfBundleName == -1) {
      _tmpBundleName = null;
    } else {
      _tmpBundleName = c.getString(__cursorIndexOfBundleName);
    }
    String _tmpPreviewUrl;
    if (__cursorIndexOfPreviewUrl == -1) {
      _tmpPreviewUrl = null;
    } else {
      _tmpPreviewUrl = c.getString(__cursorIndexOfPreviewUrl);
    }
    String _tmpTemplateUrl;
    if (__cursorIndexOfTemplateUrl == -1) {
      _tmpTemplateUrl = null;
    } else {
      _tmpTemplateUrl = c.getString(__cursorIndexOfTemplateUrl);
    }
    String _tmpType;
    if (__cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      _tmpType = c.getString(__cursorIndexOfType);
    }
    String _tmpMinAppVersion;
    if (__cursorIndexOfMinAppVersion == -1) {
      _tmpMinAppVersion = null;
    } else {
      _tmpMinAppVersion = c.getString(__cursorIndexOfMinAppVersion);
    }
    final int _tmpSequence;
    if (__cursorIndexOfSequence == -1) {
      _tmpSequence = 0;
    } else {
      _tmpSequence = c.getInt(__cursorIndexOfSequence);
    }
    final long _tmpCreated;
    if (__cursorIndexOfCreated == -1) {
      _tmpCreated = 0;
    } else {
      _tmpCreated = c.getLong(__cursorIndexOfCreated);
    }
    final long _tmpModified;
    if (__cursorIndexOfModified == -1) {
      _tmpModified = 0;
    } else {
      _tmpModified = c.getLong(__cursorIndexOfModified);
    }
    final long _tmpViewCount;
    if (__cursorIndexOfViewCount == -1) {
      _tmpViewCount = 0;
    } else {
      _tmpViewCount = c.getLong(__cursorIndexOfViewCount);
    }
    final long _tmpUseCount;
    if (__cursorIndexOfUseCount == -1) {
      _tmpUseCount = 0;
    } else {
      _tmpUseCount = c.getLong(__cursorIndexOfUseCount);
    }
    final boolean _tmpPremium;
    if (__cursorIndexOfPremium == -1) {
      _tmpPremium = false;
    } else {
      // For example, a stored 1 or 2 gives true and 0 gives false.
      final int _premiumFlag;
      _premiumFlag = c.getInt(__cursorIndexOfPremium);
      _tmpPremium = _premiumFlag != 0;
    }
    final boolean _tmpPublished;
    if (__cursorIndexOfPublished == -1) {
      _tmpPublished = false;
    } else {
      final int _publishedFlag;
      _publishedFlag = c.getInt(__cursorIndexOfPublished);
      _tmpPublished = _publishedFlag != 0;
    }
    String _tmpHashtags;
    if (__cursorIndexOfHashtags == -1) {
      _tmpHashtags = null;
    } else {
      _tmpHashtags = c.getString(__cursorIndexOfHashtags);
    }
    // Arguments must follow the TemplateInfo constructor's parameter order. Swapping two String
    // fields here would still compile but would mix up columns.
    return new TemplateInfo(_tmpTemplateId,_tmpName,_tmpBundleId,_tmpBundleName,_tmpPreviewUrl,_tmpTemplateUrl,_tmpType,_tmpMinAppVersion,_tmpSequence,_tmpCreated,_tmpModified,_tmpViewCount,_tmpUseCount,_tmpPremium,_tmpPublished,_tmpHashtags);
  }

  @Override
  public Observable<List<TemplateInfo>> getAllTemplates() {
    final String _sql = "SELECT * FROM TemplateInfo";
    // With no placeholders, the pooled statement is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room calls call() again and emits a fresh list each time the TemplateInfo table is written,
    // including by insertTemplate. false means no wrapping transaction.
    return RxRoom.createObservable(__db, false, new String[]{"TemplateInfo"}, new Callable<List<TemplateInfo>>() {
      @Override
      public List<TemplateInfo> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count up front, so an empty table yields an empty list rather than
          // null.
          final List<TemplateInfo> _result = new ArrayList<TemplateInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateInfo _item;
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
  public Maybe<TemplateInfo> getTemplateById(final String id) {
    final String _sql = "SELECT * FROM TemplateInfo WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Since id = NULL is never true in SQL, a null id always ends
    // in an empty Maybe.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs the query once per subscription and completes empty when call() returns null.
    return Maybe.fromCallable(new Callable<TemplateInfo>() {
      @Override
      public TemplateInfo call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final TemplateInfo _result;
          // Only the first matching row is mapped. Any further rows with the same id are ignored.
          if (_cursor.moveToFirst()) {
            _result = mapCursor(_cursor);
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

  @Override
  public long insertTemplate(final TemplateInfo template) {
    // Room's guard against calling this blocking write from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    long _result;
    try {
      // Yields the SQLite row id, or -1 if nothing was inserted. An exception skips
      // setTransactionSuccessful, so endTransaction rolls back.
      _result = __insertionAdapterOfTemplateInfo.insertAndReturnId(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public Maybe<Boolean> isTemplatePremium(final String templateId) {
    // Selects only premium, so the cursor has one column at index 0 and mapCursor is not needed.
    final String _sql = "SELECT premium FROM TemplateInfo WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    return Maybe.fromCallable(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _premiumFlag;
            // isNull is checked first because getInt would turn NULL into 0, which would report
            // false instead of no answer.
            if (_cursor.isNull(0)) {
              _premiumFlag = null;
            } else {
              _premiumFlag = _cursor.getInt(0);
            }
            // There are three outcomes. No row, or a NULL premium, completes the Maybe empty. 0
            // gives false, and any other integer, such as 1, gives true.
            if (_premiumFlag == null) {
              _result = null;
            } else {
              _result = _premiumFlag != 0;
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

  @Override
  public void deleteAllTemplates() {
    __db.assertNotSuspendingTransaction();
    // The statement comes from __preparedStmtOfDeleteBlankId, so the rows removed are exactly
    // those its LIKE pattern matches.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBlankId.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the shared statement can be
      // handed out again.
      __preparedStmtOfDeleteBlankId.release(_stmt);
    }
  }

  @Override
  public Single<List<TemplateInfo>> getTemplatesByBundle(final String bundleId) {
    final String _sql = "SELECT * FROM TemplateInfo WHERE bundleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with a null id, a null bundleId binds NULL, matches no rows and gives an empty list.
    if (bundleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bundleId);
    }
    // Runs the query once per subscription and, unlike getAllTemplates, does not follow later
    // table changes. The list is never null, so the Single fails only if the query throws.
    return RxRoom.createSingle(new Callable<List<TemplateInfo>>() {
      @Override
      public List<TemplateInfo> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TemplateInfo> _result = new ArrayList<TemplateInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateInfo _item;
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
}
