/*
 * Stores Insight rows in a Room-managed SQLite table and reads them back as Insight objects,
 * either directly or wrapped in RxJava Maybe and Single sources. Writes happen on the calling
 * thread inside a transaction: a batch insert that skips conflicting rows, and single-column
 * updates keyed by id that reuse pooled statements. Reads bind their arguments immediately and run
 * the query on each subscription. Every row-returning query funnels its cursor through
 * readInsight, which maps columns to fields by name. The count methods run at once on the calling
 * thread and return a plain int.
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

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import accounts.Insight;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each statement and the insertion adapter is created once in the constructor against the same
 * database and shared by all later calls on this instance.
 */
public final class InsightDaoImpl implements InsightDao {
    private final RoomDatabase database;

    /**
     * Binds the twelve columns in the fixed order of the INSERT column list, so bind indices 1 to
     * 12 must stay aligned with that list.
     */
    private final EntityInsertionAdapter<Insight> insertAdapter;

    /**
     * Writes the like flag for one id, as 1 or 0.
     */
    private final SharedSQLiteStatement likeStatement;

    private final SharedSQLiteStatement likesCountStatement;

    private final SharedSQLiteStatement scheduledStatement;

    /**
     * Writes the notifiedOn value for one id; the read queries treat 0 as never notified.
     */
    private final SharedSQLiteStatement notifiedOnStatement;

    /**
     * Writes the openedOn value for one id; the unseen and unopened queries treat 0 as never
     * opened.
     */
    private final SharedSQLiteStatement openedOnStatement;

    public InsightDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Insight>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip any row that would break a uniqueness constraint and
                // keep the stored row, so re-inserting a known insight leaves its stored like,
                // scheduled, notifiedOn and openedOn values as they were.
                return "INSERT OR IGNORE INTO `Insight` (`id`,`category`,`premium`,`likesCount`,`en`,`ru`,`pt`,`es`,`like`,`scheduled`,`notifiedOn`,`openedOn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Insight value) {
                stmt.bindLong(1, value.getId());
                if (value.getCategory() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCategory());
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; readInsight
                // reads any nonzero value back as true.
                final int _tmp = value.getPremium() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                // The value from getPriority is bound to the likesCount column, and readInsight
                // reads likesCount back into the same constructor slot.
                stmt.bindLong(4, value.getPriority());
                if (value.getEn() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEn());
                }
                if (value.getRu() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getRu());
                }
                if (value.getPt() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPt());
                }
                if (value.getEs() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEs());
                }
                final int _tmp_1 = value.getLiked() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                final int _tmp_2 = value.getScheduled() ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                // Stored as a plain long; 0 is the value the notified and unseen queries test for.
                stmt.bindLong(11, value.getNotifiedOn());
                stmt.bindLong(12, value.getOpenedOn());
            }
        };
        this.likeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Insight SET `like` = ? WHERE id = ?";
                return _query;
            }
        };
        this.likesCountStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Insight SET likesCount = ? WHERE id = ?";
                return _query;
            }
        };
        this.scheduledStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Insight SET scheduled = ? WHERE id = ?";
                return _query;
            }
        };
        this.notifiedOnStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Insight SET notifiedOn = ? WHERE id = ?";
                return _query;
            }
        };
        this.openedOnStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE Insight SET openedOn = ? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole varargs array in one transaction, so a failure partway through rolls back
     * every row of the batch; an empty array inserts nothing.
     */
    @Override
    public void insertInsights(final Insight... insights) {
        // Room check that throws if this blocking call runs inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(insights);
            // Without this mark, endTransaction in the finally block rolls the inserts back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sets the like flag of the row with this id; an id with no row changes nothing and raises no
     * error.
     */
    @Override
    public void updateLike(final int id, final boolean like) {
        this.database.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement; it has to be handed back with release, which the
        // finally block does even if the update throws.
        final SupportSQLiteStatement _stmt = this.likeStatement.acquire();
        int _argIndex = 1;
        final int _tmp = like ? 1 : 0;
        // Parameter 1 is the new like value and parameter 2 the id, in the order of the SET and
        // WHERE placeholders.
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction so the statement returns to the shared pool only once
            // the transaction is closed.
            this.likeStatement.release(_stmt);
        }
    }

    /**
     * Same acquire, bind, execute and release pattern as updateLike, with the openedOn value bound
     * as parameter 1.
     */
    @Override
    public void updateOpenedOn(final int id, final long openedOn) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.openedOnStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, openedOn);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.openedOnStatement.release(_stmt);
        }
    }

    /**
     * Same pattern as updateOpenedOn, writing notifiedOn instead; any nonzero value makes the row
     * visible to the notified queries.
     */
    @Override
    public void updateNotifiedOn(final int id, final long notifiedOn) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.notifiedOnStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, notifiedOn);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.notifiedOnStatement.release(_stmt);
        }
    }

    /**
     * Looks up one insight by id; the Maybe completes empty when no row matches, because a null
     * from fromCallable ends it without an item.
     */
    @Override
    public Maybe<Insight> get(final int id) {
        final String _sql = "SELECT * FROM Insight WHERE id = ?";
        // The query object comes from Room's pool and is bound now, so the id is fixed when get is
        // called, not when the Maybe is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The callable runs the query on each subscription, so subscribing twice reads the table
        // twice.
        return Maybe.fromCallable(new Callable<Insight>() {
            @Override
            public Insight call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Only the first row is mapped; an id match returns at most one row when id is
                    // unique.
                    if (_cursor.moveToFirst()) {
                        Insight result = readInsight(_cursor);
                        return result;
                    } else {
                        return null;
                    }
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is handed back only when this callable is garbage collected, which
            // keeps it usable for every subscription until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns notified insights whose text in any of the four language columns contains the query
     * as a substring.
     */
    @Override
    public Single<List<Insight>> searchNotified(final String query) {
        // Each language test repeats notifiedOn != 0, so an unnotified row never matches.
        // '%'||?||'%' wraps the argument in wildcards; for example "sun" matches an en value of
        // "Sunrise", since SQLite LIKE ignores ASCII case by default, and % or _ inside the query
        // also act as wildcards.
        final String _sql = "SELECT * FROM Insight WHERE (notifiedOn != 0 AND en LIKE '%'||?||'%') OR (notifiedOn != 0 AND ru LIKE '%'||?||'%') OR (notifiedOn != 0 AND es LIKE '%'||?||'%') OR (notifiedOn != 0 AND pt LIKE '%'||?||'%')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // The same query string is bound to all four placeholders. A null query makes every LIKE
        // pattern NULL, so no row matches and the list is empty.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 4;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // RxRoom.createSingle runs the callable at subscription time and emits the built list,
        // which is empty rather than absent when no row matches.
        return RxRoom.createSingle(new Callable<List<Insight>>() {
            @Override
            public List<Insight> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The cursor's row count presizes the list so adding every row needs no
                    // regrowth.
                    final List<Insight> _result = new ArrayList<Insight>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Insight _item;
                        _item = readInsight(_cursor);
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
     * Emits every insight that has a nonzero notifiedOn, in whatever order SQLite returns them
     * since the query has no ORDER BY.
     */
    @Override
    public Single<List<Insight>> observeNotified() {
        final String _sql = "SELECT * FROM Insight WHERE notifiedOn != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<Insight>>() {
            @Override
            public List<Insight> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<Insight> _result = new ArrayList<Insight>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Insight _item;
                        _item = readInsight(_cursor);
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
     * Returns notified insights of one category; a null category binds NULL, and category = NULL
     * is never true, so the list is then empty.
     */
    @Override
    public Single<List<Insight>> get(final String category) {
        final String _sql = "SELECT * FROM Insight WHERE category = ? AND notifiedOn != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        return RxRoom.createSingle(new Callable<List<Insight>>() {
            @Override
            public List<Insight> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<Insight> _result = new ArrayList<Insight>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Insight _item;
                        _item = readInsight(_cursor);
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
     * Emits one insight that has been neither notified nor opened, or completes empty when none is
     * left; with no ORDER BY, which matching row comes first is up to SQLite.
     */
    @Override
    public Maybe<Insight> observeUnseen() {
        final String _sql = "SELECT * FROM Insight WHERE openedOn = 0 AND notifiedOn = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Maybe.fromCallable(new Callable<Insight>() {
            @Override
            public Insight call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        Insight result = readInsight(_cursor);
                        return result;
                    } else {
                        return null;
                    }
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
     * Counts notified insights synchronously on the calling thread and releases the pooled query
     * before returning.
     */
    @Override
    public int getCount() {
        final String _sql = "SELECT COUNT(*) FROM Insight WHERE notifiedOn != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields exactly one row even for an empty table, so the 0 fallback applies
            // only if the cursor has no row at all.
            if (_cursor.moveToFirst()) {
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

    @Override
    public int countOpened() {
        // Only strictly positive openedOn values count, so rows holding 0 are left out.
        final String _sql = "SELECT COUNT(*) FROM Insight WHERE openedOn > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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
     * Counts rows that were notified but still have openedOn equal to 0, the same split the unseen
     * query makes on notifiedOn.
     */
    @Override
    public int countNotifiedUnopened() {
        final String _sql = "SELECT COUNT(*) FROM Insight WHERE notifiedOn != 0 AND openedOn == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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
     * Maps the cursor's current row to an Insight by looking columns up by name, so the method
     * works for any SELECT that returns these column names in any order.
     */
    private Insight readInsight(Cursor cursor) {
        // getColumnIndex returns -1 for a column the result lacks; each such column then falls
        // back to 0, false or null instead of throwing.
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
        final int _cursorIndexOfIsPremium = cursor.getColumnIndex("premium");
        final int _cursorIndexOfPriority = cursor.getColumnIndex("likesCount");
        final int _cursorIndexOfTextEn = cursor.getColumnIndex("en");
        final int _cursorIndexOfTextRu = cursor.getColumnIndex("ru");
        final int _cursorIndexOfTextPt = cursor.getColumnIndex("pt");
        final int _cursorIndexOfTextEs = cursor.getColumnIndex("es");
        final int _cursorIndexOfLiked = cursor.getColumnIndex("like");
        final int _cursorIndexOfIsScheduled = cursor.getColumnIndex("scheduled");
        final int _cursorIndexOfNotifiedOn = cursor.getColumnIndex("notifiedOn");
        final int _cursorIndexOfOpenedOn = cursor.getColumnIndex("openedOn");
        final int _tmpId;
        if (_cursorIndexOfId == -1) {
            _tmpId = 0;
        } else {
            _tmpId = cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpCategory;
        if (_cursorIndexOfCategory == -1) {
            _tmpCategory = null;
        } else {
            _tmpCategory = cursor.getString(_cursorIndexOfCategory);
        }
        final boolean _tmpIsPremium;
        if (_cursorIndexOfIsPremium == -1) {
            _tmpIsPremium = false;
        } else {
            final int _tmp = cursor.getInt(_cursorIndexOfIsPremium);
            // Any nonzero stored value counts as premium; for example a stored 2 reads back as
            // true.
            _tmpIsPremium = _tmp != 0;
        }
        final int _tmpPriority;
        if (_cursorIndexOfPriority == -1) {
            _tmpPriority = 0;
        } else {
            _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
        }
        final String _tmpTextEn;
        if (_cursorIndexOfTextEn == -1) {
            _tmpTextEn = null;
        } else {
            _tmpTextEn = cursor.getString(_cursorIndexOfTextEn);
        }
        final String _tmpTextRu;
        if (_cursorIndexOfTextRu == -1) {
            _tmpTextRu = null;
        } else {
            _tmpTextRu = cursor.getString(_cursorIndexOfTextRu);
        }
        final String _tmpTextPt;
        if (_cursorIndexOfTextPt == -1) {
            _tmpTextPt = null;
        } else {
            _tmpTextPt = cursor.getString(_cursorIndexOfTextPt);
        }
        final String _tmpTextEs;
        if (_cursorIndexOfTextEs == -1) {
            _tmpTextEs = null;
        } else {
            _tmpTextEs = cursor.getString(_cursorIndexOfTextEs);
        }
        // The first eight columns go through the constructor; the four remaining fields are set
        // afterwards, each only when its column is present.
        final Insight _result = new Insight(_tmpId, _tmpCategory, _tmpIsPremium, _tmpPriority, _tmpTextEn, _tmpTextRu, _tmpTextPt, _tmpTextEs);
        // When the like column is missing, the liked field keeps whatever value the constructor
        // gave it.
        if (_cursorIndexOfLiked != -1) {
            final boolean _tmpLiked;
            final int _tmp_1 = cursor.getInt(_cursorIndexOfLiked);
            _tmpLiked = _tmp_1 != 0;
            _result.setLiked(_tmpLiked);
        }
        if (_cursorIndexOfIsScheduled != -1) {
            final boolean _tmpIsScheduled;
            final int _tmp_2 = cursor.getInt(_cursorIndexOfIsScheduled);
            _tmpIsScheduled = _tmp_2 != 0;
            _result.setScheduled(_tmpIsScheduled);
        }
        // notifiedOn and openedOn are read as long so the full 64-bit stored value survives.
        if (_cursorIndexOfNotifiedOn != -1) {
            final long _tmpNotifiedOn;
            _tmpNotifiedOn = cursor.getLong(_cursorIndexOfNotifiedOn);
            _result.setNotifiedOn(_tmpNotifiedOn);
        }
        if (_cursorIndexOfOpenedOn != -1) {
            final long _tmpOpenedOn;
            _tmpOpenedOn = cursor.getLong(_cursorIndexOfOpenedOn);
            _result.setOpenedOn(_tmpOpenedOn);
        }
        return _result;
    }
}
