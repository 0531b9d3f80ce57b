/*
 * Stores and reads Account objects in the Room table Account, turning each object into a row and
 * each row back into an object. The constructor builds the insert, delete and update adapters and
 * three reusable SQL statements once, and every write method acquires one of them, binds its
 * parameters, runs it inside a transaction and releases it in a finally block. Read methods bind a
 * RoomSQLiteQuery and turn rows into Account objects through the private cursor converter. getAll
 * re-runs its query each time the Account table changes, while observeByUserId and countAccounts
 * run once per subscription. The `sync` column is written from getUpdatedAt and read back into
 * setUpdatedAt.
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

import accounts.Account;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AccountDaoImpl implements AccountDao {
  private final RoomDatabase __db;

  /**
   * Bound in column order 1 to 10; INSERT OR REPLACE means a row that clashes on a unique or
   * primary key is replaced instead of making the insert fail.
   */
  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  private final EntityDeletionOrUpdateAdapter<Account> __deletionAdapterOfAccount;

  private final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

  /**
   * Each shared statement is compiled once and reused by its method through acquire and release,
   * so a statement must be released before the same method can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAuthToken;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSync;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public AccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Account` (`igAuthToken`,`externalId`,`igUserId`,`igUsername`,`igFullName`,`igProfilePicture`,`igTokenExpireAt`,`igAccountType`,`authType`,`sync`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getAuthToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAuthToken());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalId());
        }
        if (value.getIgUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIgUserId());
        }
        if (value.getIgUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIgUsername());
        }
        if (value.getIgFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIgFullName());
        }
        if (value.getIgProfilePicture() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIgProfilePicture());
        }
        // The expiry time is bound directly with no null branch, unlike the string columns around
        // it.
        stmt.bindLong(7, value.getTokenExpireAt());
        if (value.getIgAccountType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIgAccountType());
        }
        if (value.getAuthType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAuthType());
        }
        // The `sync` column takes the value of getUpdatedAt; the converter below reads it back the
        // same way.
        stmt.bindLong(10, value.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by token; a null token binds NULL, and `= NULL` matches no row in SQL,
        // so such an Account deletes nothing.
        return "DELETE FROM `Account` WHERE `igAuthToken` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getAuthToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAuthToken());
        }
      }
    };
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses placeholder 11, which binds the same token as placeholder 1, so
        // this adapter finds a row by its current token and can never change that token.
        return "UPDATE OR REPLACE `Account` SET `igAuthToken` = ?,`externalId` = ?,`igUserId` = ?,`igUsername` = ?,`igFullName` = ?,`igProfilePicture` = ?,`igTokenExpireAt` = ?,`igAccountType` = ?,`authType` = ?,`sync` = ? WHERE `igAuthToken` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getAuthToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAuthToken());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalId());
        }
        if (value.getIgUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIgUserId());
        }
        if (value.getIgUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIgUsername());
        }
        if (value.getIgFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIgFullName());
        }
        if (value.getIgProfilePicture() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIgProfilePicture());
        }
        stmt.bindLong(7, value.getTokenExpireAt());
        if (value.getIgAccountType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIgAccountType());
        }
        if (value.getAuthType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAuthType());
        }
        stmt.bindLong(10, value.getUpdatedAt());
        if (value.getAuthToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAuthToken());
        }
      }
    };
    this.__preparedStmtOfUpdateAuthToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the token and expiry of every row with the given igUserId, not just one.
        final String _query = "UPDATE Account SET igAuthToken = ?,igTokenExpireAt = ? WHERE igUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Account SET sync = ? WHERE igUserId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Account WHERE igUserId = ?";
        return _query;
      }
    };
  }

  /**
   * Columns are looked up by name, so the order of the projection does not matter; getColumnIndex
   * gives -1 for a column the cursor lacks, and that field then keeps whatever the no-argument
   * constructor set.
   */
  private Account __entityCursorConverter_appDaoAccount(Cursor cursor) {
    final int _cursorIndexOfIgAuthToken = cursor.getColumnIndex("igAuthToken");
    final int _cursorIndexOfExternalId = cursor.getColumnIndex("externalId");
    final int _cursorIndexOfIgUserId = cursor.getColumnIndex("igUserId");
    final int _cursorIndexOfIgUsername = cursor.getColumnIndex("igUsername");
    final int _cursorIndexOfIgFullName = cursor.getColumnIndex("igFullName");
    final int _cursorIndexOfIgProfilePicture = cursor.getColumnIndex("igProfilePicture");
    final int _cursorIndexOfTokenExpireAt = cursor.getColumnIndex("igTokenExpireAt");
    final int _cursorIndexOfIgAccountType = cursor.getColumnIndex("igAccountType");
    final int _cursorIndexOfAuthType = cursor.getColumnIndex("authType");
    // The `sync` column is read into the updatedAt property, matching how the insert and update
    // adapters bind it.
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("sync");
    final Account _entity = new accounts.Account();
    if (_cursorIndexOfIgAuthToken != -1) {
      final String _tmpIgAuthToken;
      _tmpIgAuthToken = cursor.getString(_cursorIndexOfIgAuthToken);
      _entity.setAuthToken(_tmpIgAuthToken);
    }
    if (_cursorIndexOfExternalId != -1) {
      final String _tmpExternalId;
      _tmpExternalId = cursor.getString(_cursorIndexOfExternalId);
      _entity.setExternalId(_tmpExternalId);
    }
    if (_cursorIndexOfIgUserId != -1) {
      final String _tmpIgUserId;
      _tmpIgUserId = cursor.getString(_cursorIndexOfIgUserId);
      _entity.setIgUserId(_tmpIgUserId);
    }
    if (_cursorIndexOfIgUsername != -1) {
      final String _tmpIgUsername;
      _tmpIgUsername = cursor.getString(_cursorIndexOfIgUsername);
      _entity.setIgUsername(_tmpIgUsername);
    }
    if (_cursorIndexOfIgFullName != -1) {
      final String _tmpIgFullName;
      _tmpIgFullName = cursor.getString(_cursorIndexOfIgFullName);
      _entity.setIgFullName(_tmpIgFullName);
    }
    if (_cursorIndexOfIgProfilePicture != -1) {
      final String _tmpIgProfilePicture;
      _tmpIgProfilePicture = cursor.getString(_cursorIndexOfIgProfilePicture);
      _entity.setIgProfilePicture(_tmpIgProfilePicture);
    }
    if (_cursorIndexOfTokenExpireAt != -1) {
      final long _tmpTokenExpireAt;
      _tmpTokenExpireAt = cursor.getLong(_cursorIndexOfTokenExpireAt);
      _entity.setTokenExpireAt(_tmpTokenExpireAt);
    }
    if (_cursorIndexOfIgAccountType != -1) {
      final String _tmpIgAccountType;
      _tmpIgAccountType = cursor.getString(_cursorIndexOfIgAccountType);
      _entity.setIgAccountType(_tmpIgAccountType);
    }
    if (_cursorIndexOfAuthType != -1) {
      final String _tmpAuthType;
      _tmpAuthType = cursor.getString(_cursorIndexOfAuthType);
      _entity.setAuthType(_tmpAuthType);
    }
    if (_cursorIndexOfUpdatedAt != -1) {
      final long _tmpUpdatedAt;
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
      _entity.setUpdatedAt(_tmpUpdatedAt);
    }
    return _entity;
  }

  @Override
  public Flowable<List<Account>> getAll() {
    final String _sql = "SELECT * FROM Account";
    // The query is released in the callable's finalize rather than after each call, because the
    // Flowable calls call() again on every change to the table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs the query outside a transaction; the Account table name is what Room watches to
    // know when to emit a new list.
    return RxRoom.createFlowable(__db, false, new String[]{"Account"}, new Callable<List<Account>>() {

      @Override
      public List<Account> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count, so an empty table gives an empty list,
          // not null.
          final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Account _item;
            _item = __entityCursorConverter_appDaoAccount(_cursor);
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
  public void updateSync(final String userId, final long sync) {
    // Fails fast if called from a suspending transaction, where this blocking write is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSync.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sync);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the write back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement for reuse even when the update threw.
      __preparedStmtOfUpdateSync.release(_stmt);
    }
  }

  @Override
  public int updateAuthToken(final String userId, final String authToken,
      final long expireAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAuthToken.acquire();
    int _argIndex = 1;
    if (authToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, authToken);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, expireAt);
    _argIndex = 3;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows comes back to the caller, for example 0 when no row has that
      // igUserId.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAuthToken.release(_stmt);
    }
  }

  @Override
  public void deleteByUserId(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public Maybe<Account> observeByUserId(final String userId) {
    final String _sql = "SELECT * FROM Account WHERE igUserId = ?";
    // userId is bound now, when the Maybe is built, not when it is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // In RxJava 3 a null from Maybe.fromCallable completes the Maybe with no value, so a missing
    // account arrives as an empty completion and not as an error.
    return Maybe.fromCallable(new Callable<Account>() {
      @Override
      public Account call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Account _result;
          // Only the first matching row is used; any other rows with the same igUserId are
          // ignored.
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_appDaoAccount(_cursor);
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
  public void insertAll(final Account... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty varargs array inserts nothing but still opens and commits an empty transaction.
      __insertionAdapterOfAccount.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Account findByUsername(final String username) {
    final String _sql = "SELECT * FROM Account WHERE igUsername = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Account _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_appDaoAccount(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released here because, unlike the reactive queries, it runs only once.
      _statement.release();
    }
  }

  @Override
  public Single<Integer> countAccounts() {
    final String _sql = "SELECT COUNT(*) FROM Account";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A Single cannot emit null, so a missing or NULL count is turned into an
    // EmptyResultSetException; COUNT(*) in SQL always gives one non-null row, for example 0 on an
    // empty table.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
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
}
