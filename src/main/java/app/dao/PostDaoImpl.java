/*
 * Stores and reads Post rows in a Room-managed SQLite database as the PostDao implementation. The
 * constructor prepares four entity adapters and a set of reusable UPDATE and DELETE statements.
 * Each write method binds its arguments to one of them, runs it inside a transaction and then
 * releases the statement. Read methods acquire a RoomSQLiteQuery, run it through DBUtil.query and
 * turn each row into a Post with toPost; the Rx variants wait for a subscription before querying,
 * and the Observable ones query again whenever the Post table changes. Several Post getters are
 * stored in columns with different names, so the bind methods and toPost must keep the same
 * column-to-field pairing.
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

import data.convert.DateConverter;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.meltelor.model.Post;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no mutable state beyond the shared statements. Each public method is self-contained and
 * opens and closes its own transaction or cursor.
 */
public final class PostDaoImpl implements PostDao {
  /**
   * Database that every adapter and statement is bound to. It also supplies the begin,
   * mark-successful and end transaction calls that each write wraps around its statement.
   */
  private final RoomDatabase database;

  /**
   * Inserts a full row and replaces any existing row on a constraint conflict; used only by
   * insertPostReplace.
   */
  private final EntityInsertionAdapter<Post> insertAdapter;

  /**
   * Uses the same column list and binding as insertAdapter, but on a conflict it keeps the
   * existing row and writes nothing; used only by insertPost.
   */
  private final EntityInsertionAdapter<Post> insertIgnoreAdapter;

  /**
   * Deletes by id alone, so a Post passed to it needs only its id set.
   */
  private final EntityDeletionOrUpdateAdapter<Post> deleteAdapter;

  /**
   * Rewrites every column of the row whose id matches the Post's id.
   */
  private final EntityDeletionOrUpdateAdapter<Post> updateAdapter;

  private final SharedSQLiteStatement updatePositionStatement;

  private final SharedSQLiteStatement deleteByBoardStatement;

  private final SharedSQLiteStatement deleteByUserStatement;

  private final SharedSQLiteStatement deleteMediaByBoardStatement;

  private final SharedSQLiteStatement moveBoardByUserStatement;

  private final SharedSQLiteStatement updateBidByBoardStatement;

  private final SharedSQLiteStatement updateSyncStatement;

  private final SharedSQLiteStatement archiveStatement;

  private final SharedSQLiteStatement archiveAndMoveStatement;

  /**
   * Clears archive and sets a new position; used by unarchivePost.
   */
  private final SharedSQLiteStatement unarchivePositionStatement;

  /**
   * Writes a caller-supplied value into deleted; markDeleted passes a timestamp there.
   */
  private final SharedSQLiteStatement setDeletedStatement;

  private final SharedSQLiteStatement restoreAndMoveStatement;

  private final SharedSQLiteStatement restorePositionStatement;

  private final SharedSQLiteStatement setPublishedStatement;

  private final SharedSQLiteStatement unpublishAndMoveStatement;

  private final SharedSQLiteStatement unpublishPositionStatement;

  /**
   * Moves a row to a new position, board and type without touching the archive, deleted or
   * published columns.
   */
  private final SharedSQLiteStatement moveToBoardStatement;

  /**
   * Sets the pin value and the position together in one UPDATE.
   */
  private final SharedSQLiteStatement pinStatement;

  /**
   * Only builds the SQL text and bind logic for each adapter and statement; nothing is executed
   * against the database here.
   */
  public PostDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // The 18 columns are in the same order as the bind indexes below. nullif turns an id of 0
        // into NULL, so an unsaved Post whose id is still 0 does not write the literal key 0.
        return "INSERT OR REPLACE INTO `Post` (`id`,`uid`,`bid`,`pid`,`externalId`,`userId`,`boardId`,`date`,`mediaUrl`,`type`,`position`,`deleted`,`sync`,`published`,`hidden`,`archive`,`templateId`,`pinned`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        // Parameter 1 feeds the nullif above: for example, id 0 is stored as NULL and id 42 is
        // stored as 42.
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound as SQL NULL explicitly because bindString rejects null.
        // getUserId goes into the uid column and getAccountId goes into userId; toPost reads them
        // back with the same pairing.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getBoardUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBoardUid());
        }
        if (value.getPageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageId());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExternalId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountId());
        }
        if (value.getBoardId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBoardId());
        }
        // When DateConverter.toTimestamp yields null, the date column gets SQL NULL rather than 0.
        final Long _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPreviewUrl());
        }
        if (value.getPostType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostType());
        }
        // Primitives are bound directly. scheduledTime, updatedAt, publishedAt and status go into
        // the deleted, sync, published and hidden columns, which the queries below compare as
        // timestamps or flags.
        stmt.bindLong(11, value.getPosition());
        stmt.bindLong(12, value.getScheduledTime());
        stmt.bindLong(13, value.getUpdatedAt());
        stmt.bindLong(14, value.getPublishedAt());
        stmt.bindLong(15, value.getStatus());
        // The boolean is stored in the archive column as 1 or 0, the exact values that the archive
        // = 0 and archive = 1 filters test.
        final int _tmp_1 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        if (value.getTemplateId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTemplateId());
        }
        // The pin time goes into pinned. Queries treat a value above 0 as pinned and 0 as not
        // pinned.
        stmt.bindLong(18, value.getPinTime());
      }
    };
    this.insertIgnoreAdapter = new EntityInsertionAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // Only the conflict clause differs from insertAdapter: here an existing conflicting row
        // wins and the insert is skipped.
        return "INSERT OR IGNORE INTO `Post` (`id`,`uid`,`bid`,`pid`,`externalId`,`userId`,`boardId`,`date`,`mediaUrl`,`type`,`position`,`deleted`,`sync`,`published`,`hidden`,`archive`,`templateId`,`pinned`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        // This binding must match insertAdapter.bind parameter for parameter; a change to one
        // needs the same change in the other.
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getBoardUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBoardUid());
        }
        if (value.getPageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageId());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExternalId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountId());
        }
        if (value.getBoardId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBoardId());
        }
        final Long _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPreviewUrl());
        }
        if (value.getPostType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostType());
        }
        stmt.bindLong(11, value.getPosition());
        stmt.bindLong(12, value.getScheduledTime());
        stmt.bindLong(13, value.getUpdatedAt());
        stmt.bindLong(14, value.getPublishedAt());
        stmt.bindLong(15, value.getStatus());
        final int _tmp_1 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        if (value.getTemplateId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTemplateId());
        }
        stmt.bindLong(18, value.getPinTime());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // The Post's id is the only key used, so other fields of the passed object are ignored.
        return "DELETE FROM `Post` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // Takes 19 parameters: the 18 values in insert column order, then the id again for the
        // WHERE clause. OR REPLACE makes a constraint conflict remove the conflicting row instead
        // of aborting the update.
        return "UPDATE OR REPLACE `Post` SET `id` = ?,`uid` = ?,`bid` = ?,`pid` = ?,`externalId` = ?,`userId` = ?,`boardId` = ?,`date` = ?,`mediaUrl` = ?,`type` = ?,`position` = ?,`deleted` = ?,`sync` = ?,`published` = ?,`hidden` = ?,`archive` = ?,`templateId` = ?,`pinned` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getBoardUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBoardUid());
        }
        if (value.getPageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageId());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExternalId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccountId());
        }
        if (value.getBoardId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBoardId());
        }
        final Long _tmp = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPreviewUrl());
        }
        if (value.getPostType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostType());
        }
        stmt.bindLong(11, value.getPosition());
        stmt.bindLong(12, value.getScheduledTime());
        stmt.bindLong(13, value.getUpdatedAt());
        stmt.bindLong(14, value.getPublishedAt());
        stmt.bindLong(15, value.getStatus());
        final int _tmp_1 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        if (value.getTemplateId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTemplateId());
        }
        stmt.bindLong(18, value.getPinTime());
        // Parameter 19 selects the row. If getId() matches no row, nothing changes and handle
        // returns 0.
        stmt.bindLong(19, value.getId());
      }
    };
    this.updatePositionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE against a bound integer compares both sides as text. A plain number contains no
        // wildcard, so this matches the same row as equality on id.
        final String _query = "UPDATE Post SET position = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.deleteByBoardStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats the bound board id as a pattern, so % or _ in the value act as wildcards. In
        // SQLite's default mode ASCII letters also match regardless of case.
        final String _query = "DELETE FROM Post WHERE boardId LIKE ?";
        return _query;
      }
    };
    this.deleteByUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Post WHERE userId LIKE ?";
        return _query;
      }
    };
    this.deleteMediaByBoardStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows of the four listed media types for the board. Rows of other types,
        // such as the local_ or blank types read elsewhere, are kept.
        final String _query = "DELETE FROM Post WHERE boardId LIKE ? AND type IN ('image','video','carousel','reels')";
        return _query;
      }
    };
    this.moveBoardByUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new boardId and parameter 2 is the user pattern; every matching row
        // of that user is moved.
        final String _query = "UPDATE Post SET boardId = ? WHERE userId LIKE ?";
        return _query;
      }
    };
    this.updateBidByBoardStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses an exact match on boardId, unlike most statements here, which match with LIKE.
        final String _query = "UPDATE Post SET bid = ? WHERE boardId = ? ";
        return _query;
      }
    };
    this.updateSyncStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binds five parameters in order: sync value, pid, bid, mediaUrl, then the row id.
        final String _query = "UPDATE Post SET sync = ?, pid = ?, bid = ?, mediaUrl = ? WHERE id = ? ";
        return _query;
      }
    };
    this.archiveStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only the archive flag; position, board and type are left as they are.
        final String _query = "UPDATE Post SET archive = 1 WHERE id LIKE ?";
        return _query;
      }
    };
    this.archiveAndMoveStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears archive and, in the same statement, gives the row a new position, board and type;
        // unarchivePlacement uses it.
        final String _query = "UPDATE Post SET archive = 0, position = ?, boardId = ?, type = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.unarchivePositionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Post SET archive = 0, position = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.setDeletedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // deleted holds a value rather than a 0/1 flag. Rows with 0 pass the deleted = 0 filters,
        // and nonzero values are compared and sorted as timestamps.
        final String _query = "UPDATE Post SET deleted = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.restoreAndMoveStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears deleted and relocates the row in one statement, so the restored row never shows
        // up at its old place with deleted already reset.
        final String _query = "UPDATE Post SET deleted = 0, position = ?, boardId = ?, type = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.restorePositionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Post SET deleted = 0, position = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.setPublishedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // published receives a caller value, which observePublishedByBoard later sorts on.
        final String _query = "UPDATE Post SET published = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.unpublishAndMoveStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears published and relocates the row to the given position, board and type;
        // publishPost runs this statement.
        final String _query = "UPDATE Post SET published = 0, position = ?, boardId = ?, type = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.unpublishPositionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Post SET published = 0, position = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.moveToBoardStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Post SET position = ?, boardId = ?, type = ? WHERE id LIKE ?";
        return _query;
      }
    };
    this.pinStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the pin value, parameter 2 the position and parameter 3 the id.
        final String _query = "UPDATE Post SET pinned = ?, position = ? WHERE id LIKE ?";
        return _query;
      }
    };
  }

  /**
   * Deletes each listed post by id inside one transaction. If any delete throws,
   * setTransactionSuccessful is skipped and all of them roll back; an empty list commits nothing.
   */
  @Override
  public void deletePosts(final List<Post> posts) {
    // Room check that this blocking call is not made from inside a coroutine-based transaction on
    // this thread.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handleMultiple(posts);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes every row whose userId matches the pattern and discards the count of removed rows.
   */
  @Override
  public void deleteByAccountId(final String userId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByUserStatement.acquire();
    int _argIndex = 1;
    // A null argument binds NULL, and NULL LIKE anything is never true, so nothing is deleted.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Release comes after endTransaction in the finally block, so the shared statement goes back
      // for reuse whether the delete succeeded or threw.
      deleteByUserStatement.release(_stmt);
    }
  }

  /**
   * Deletes one row by id in its own transaction; a Post whose id matches no row changes nothing.
   */
  @Override
  public void deletePost(final Post post) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(post);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Clears the deleted value and moves the post to the given position, board and type. Returns the
   * number of rows changed, which is 0 when no row has that id.
   */
  @Override
  public int restorePost(final long id, final int position, final String boardId,
      final String type) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = restoreAndMoveStatement.acquire();
    int _argIndex = 1;
    // Indexes follow the placeholder order in restoreAndMoveStatement: position, boardId, type,
    // id.
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    if (boardId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardId);
    }
    _argIndex = 3;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed, which becomes the method result.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      restoreAndMoveStatement.release(_stmt);
    }
  }

  /**
   * Runs on the calling thread and returns the user's non-archived, non-pinned posts of the five
   * listed types. There is no ORDER BY, so row order is whatever SQLite produces.
   */
  @Override
  public List<Post> getActiveByAccount(final String accountId) {
    final String _sql = "SELECT * FROM Post WHERE userId LIKE ? AND type IN ('image','video','carousel','reels','local_ig') AND archive = 0 AND pinned = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // getCount sizes the list up front. An empty result gives an empty list, never null.
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Post _item = toPost(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both released in finally, even when toPost throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest date value for the account, stored as the number produced by
   * DateConverter.
   */
  @Override
  public long getLatestDate(final String accountId) {
    // Matches userId exactly, whereas the list queries for an account use LIKE.
    final String _sql = "SELECT MAX(date) FROM Post WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      // MAX over no rows still yields one row holding NULL, and getLong reads that NULL as 0. For
      // example, an account with no posts returns 0, and dates 100 and 250 return 250.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets a new position on one row without touching its flags; returns 1 if the id exists,
   * otherwise 0.
   */
  @Override
  public int updatePositionById(final long id, final int position) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePositionStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updatePositionStatement.release(_stmt);
    }
  }

  /**
   * Removes every post whose boardId matches the pattern, whatever its type or flags, unlike the
   * media-only deleteMediaByBoardStatement.
   */
  @Override
  public void deleteByBoardId(final String boardUid) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByBoardStatement.acquire();
    int _argIndex = 1;
    if (boardUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardUid);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByBoardStatement.release(_stmt);
    }
  }

  /**
   * Returns posts whose deleted value is above 0 and at most the given timestamp. For example,
   * with timestamp 1000 and rows whose deleted is 0, 500 and 1500, only the 500 row is returned.
   */
  @Override
  public Single<List<Post>> observeDeletedBefore(final long timestamp) {
    final String _sql = "SELECT * FROM Post WHERE deleted <=  ? AND deleted > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    // The query runs each time the Single is subscribed, not when this method returns. Every
    // subscription reuses the statement that was bound here.
    return RxRoom.createSingle(new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Post _item = toPost(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back only when this Callable is garbage collected, because it
      // must stay bound for as long as a subscription might still run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts non-archived, non-deleted, unpublished reels across all accounts and boards.
   */
  @Override
  public Maybe<Integer> observeReelsCount() {
    final String _sql = "SELECT COUNT(position) FROM Post WHERE archive = 0 AND deleted = 0 AND published = 0 AND type = 'reels'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Maybe.fromCallable completes empty when the callable returns null. COUNT always yields
    // exactly one non-null row, so this Maybe emits a number, which is 0 when no rows match.
    return Maybe.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
   * Clears deleted and sets a new position while keeping the board and type; this differs from
   * restorePost.
   */
  @Override
  public int restoreDeleted(final long id, final int position) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = restorePositionStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      restorePositionStatement.release(_stmt);
    }
  }

  /**
   * Returns the highest position among posts that are not archived, deleted, published or pinned.
   * For example, positions 3, 7 and 5 give 7, and no such rows give 0.
   */
  @Override
  public int getMaxPosition() {
    final String _sql = "SELECT position FROM Post WHERE archive = 0 AND deleted = 0 AND published = 0 AND pinned = 0 ORDER BY position DESC LIMIT 1";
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
   * Moves a post to a new position, board and type and returns the number of rows changed. The
   * archive, deleted and published values are left alone.
   */
  @Override
  public int updatePlacement(final long id, final int position, final String boardId,
      final String type) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = moveToBoardStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    if (boardId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardId);
    }
    _argIndex = 3;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      moveToBoardStatement.release(_stmt);
    }
  }

  /**
   * Rewrites the whole row for post.getId() in a transaction. Returns 1 when the row existed and 0
   * when it did not; this call never inserts.
   */
  @Override
  public int updatePost(final Post post) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _total +=updateAdapter.handle(post);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Unlike getActiveByAccount, this includes pinned posts, and only the reels and local_ig types
   * qualify. Deleted and published rows are not filtered out.
   */
  @Override
  public List<Post> getReelsByAccount(final String accountId) {
    final String _sql = "SELECT * FROM Post WHERE userId LIKE ? AND type IN ('reels','local_ig') AND archive = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Post _item = toPost(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts non-archived rows with a non-null position across the whole table, including deleted
   * and published ones.
   */
  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(position) FROM Post WHERE archive = 0";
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
   * Inserts or replaces the row and returns the row id from executeInsert, added onto a starting
   * value of 0.
   */
  @Override
  public long insertPostReplace(final Post post) {
    long _result = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result +=insertAdapter.insertAndReturnId(post);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same type and archive filter as getActiveByAccount, but it keeps pinned posts and sorts by
   * position from highest to lowest.
   */
  @Override
  public List<Post> getVisibleByAccount(final String accountId) {
    final String _sql = "SELECT * FROM Post WHERE userId LIKE ? AND type IN ('image','video','carousel','reels','local_ig') AND archive = 0 ORDER BY position DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Post _item = toPost(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Leaves an existing conflicting row unchanged. executeInsert then reports -1 because no row was
   * inserted, so callers can tell a skipped insert from a new id.
   */
  @Override
  public long insertPost(final Post post) {
    long _result = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _result +=insertIgnoreAdapter.insertAndReturnId(post);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Emits the post with this id, or fails with EmptyResultSetException when no row matches instead
   * of emitting null.
   */
  @Override
  public Single<Post> observePostById(final long id) {
    final String _sql = "SELECT * FROM Post WHERE id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<Post>() {
      @Override
      public Post call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Post _result;
          if (_cursor.moveToFirst()) {
            _result = toPost(_cursor);
          } else {
            _result = null;
          }
          // A Single cannot carry null, so an empty result becomes an error that includes the SQL
          // text.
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
   * Matches rows where either the board or the account matches, then keeps only posts with zero
   * archive, deleted, published and hidden values, highest position first. A null for either
   * argument makes that half of the OR never true.
   */
  @Override
  public Observable<List<Post>> observeActiveBoardPosts(final String boardUid,
      final String accountId) {
    final String _sql = "SELECT * FROM Post WHERE (boardId = ? OR userId = ?) AND archive = 0 AND deleted = 0 AND published = 0 AND hidden = 0 ORDER BY position DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (boardUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardUid);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    // Passing "Post" as the observed table makes Room run the callable again after every write to
    // Post, emitting a fresh list each time.
    return RxRoom.createObservable(database, false, new String[]{"Post"}, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Post _item = toPost(_cursor);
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
   * Lists the board's posts with a nonzero published value, sorted by that value in descending
   * order.
   */
  @Override
  public Observable<List<Post>> observePublishedByBoard(final String boardUid) {
    final String _sql = "SELECT * FROM Post WHERE boardId LIKE ? AND published != 0 ORDER BY published DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (boardUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardUid);
    }
    return RxRoom.createObservable(database, false, new String[]{"Post"}, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Post _item = toPost(_cursor);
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
   * Runs unpublishAndMoveStatement, which sets published to 0 and applies the given position,
   * board and type to the row with this id. Returns the number of rows changed.
   */
  @Override
  public int publishPost(final long id, final int position, final String boardUid,
      final String type) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = unpublishAndMoveStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    if (boardUid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardUid);
    }
    _argIndex = 3;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      unpublishAndMoveStatement.release(_stmt);
    }
  }

  /**
   * Stores the timestamp in deleted. A nonzero value removes the post from every query that
   * filters deleted = 0, and observeDeletedBefore later selects it by that time; passing 0 makes
   * the post count as not deleted again.
   */
  @Override
  public int markDeleted(final long id, final long timestamp) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = setDeletedStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      setDeletedStatement.release(_stmt);
    }
  }

  /**
   * Sets the pin value and position together. A pinTime of 0 makes the post show up in
   * getActiveByAccount again and drop out of getPinnedByAccount, which requires pinned > 0.
   */
  @Override
  public int updatePinned(final long id, final long pinTime, final int position) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = pinStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pinTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      pinStatement.release(_stmt);
    }
  }

  /**
   * Stores the timestamp in published. A nonzero value hides the post from the published = 0
   * queries and lists it in observePublishedByBoard.
   */
  @Override
  public int markPublished(final long id, final long timestamp) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = setPublishedStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      setPublishedStatement.release(_stmt);
    }
  }

  /**
   * Clears published and sets a new position while keeping the board and type.
   */
  @Override
  public int unpublishPost(final long id, final int position) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = unpublishPositionStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      unpublishPositionStatement.release(_stmt);
    }
  }

  /**
   * Returns the board's local and blank posts that have zero archive, deleted, published and
   * hidden values, in no particular order.
   */
  @Override
  public List<Post> getUnpublishedLocalByBoard(final String boardUid) {
    final String _sql = "SELECT * FROM Post WHERE boardId LIKE ? AND type IN ('local_image','local_video','local_carousel','blank') AND archive = 0 AND deleted = 0 AND published = 0 AND hidden = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (boardUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardUid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Post _item = toPost(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the highest-positioned active post on the board, or completes empty when there is none.
   * It queries once per subscription and does not watch the table.
   */
  @Override
  public Maybe<Post> observeTopByBoard(final String boardUid) {
    final String _sql = "SELECT * FROM Post WHERE boardId = ? AND archive = 0 AND deleted = 0 AND published = 0 AND hidden = 0 ORDER BY position DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (boardUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardUid);
    }
    return Maybe.fromCallable(new Callable<Post>() {
      @Override
      public Post call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Post _result;
          if (_cursor.moveToFirst()) {
            _result = toPost(_cursor);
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
   * Clears archive and sets a new position; board and type stay the same.
   */
  @Override
  public int unarchivePost(final long id, final int position) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = unarchivePositionStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      unarchivePositionStatement.release(_stmt);
    }
  }

  /**
   * Sets archive to 1 for the row with this id. Returns 1 when the row exists and 0 otherwise.
   */
  @Override
  public int archivePost(final long id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = archiveStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      archiveStatement.release(_stmt);
    }
  }

  /**
   * Returns the account's pinned, non-archived posts with an exact userId match and no ORDER BY.
   * Deleted and published rows are not excluded.
   */
  @Override
  public List<Post> getPinnedByAccount(final String accountId) {
    final String _sql = "SELECT * FROM Post WHERE userId = ? AND pinned > 0 AND archive = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Post _item = toPost(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the board's posts with a nonzero deleted value, most recently deleted first, and updates
   * on each write to Post.
   */
  @Override
  public Observable<List<Post>> observeDeletedByBoard(final String boardUid) {
    final String _sql = "SELECT * FROM Post WHERE boardId LIKE ? AND deleted != 0 ORDER BY deleted DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (boardUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardUid);
    }
    return RxRoom.createObservable(database, false, new String[]{"Post"}, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Post _item = toPost(_cursor);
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
   * Matches by board or account, keeping rows that are archived and not deleted. A null argument
   * disables that half of the OR.
   */
  @Override
  public Observable<List<Post>> observeArchivedByBoardOrAccount(final String boardUid,
      final String accountId) {
    final String _sql = "SELECT * FROM Post WHERE (boardId = ? OR userId = ?) AND archive = 1 AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (boardUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boardUid);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    return RxRoom.createObservable(database, false, new String[]{"Post"}, new Callable<List<Post>>() {
      @Override
      public List<Post> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Post _item = toPost(_cursor);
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
   * Runs archiveAndMoveStatement, which clears archive and applies the new position, board and
   * type in one UPDATE. Returns the number of rows changed.
   */
  @Override
  public int unarchivePlacement(final long id, final int position, final String boardId,
      final String type) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = archiveAndMoveStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    if (boardId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardId);
    }
    _argIndex = 3;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      archiveAndMoveStatement.release(_stmt);
    }
  }

  /**
   * Counts archived, non-deleted rows whose type is outside the five listed kinds. Rows with a
   * NULL type are not counted, because NULL NOT IN (...) is never true.
   */
  @Override
  public int countArchivedOther() {
    final String _sql = "SELECT COUNT(archive) FROM Post WHERE archive = 1 AND deleted = 0 AND type NOT IN ('image','video','carousel','reels','local_ig')";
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

  // Builds a Post from the current row; columns missing from the result are left unset.
  private Post toPost(final Cursor _cursor) {
    // Looks columns up by name, so the mapping works for any SELECT column order. A column missing
    // from the result gives -1 and its setter is skipped.
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfUserId = _cursor.getColumnIndex("uid");
    final int _cursorIndexOfBoardUid = _cursor.getColumnIndex("bid");
    final int _cursorIndexOfPageId = _cursor.getColumnIndex("pid");
    final int _cursorIndexOfExternalId = _cursor.getColumnIndex("externalId");
    final int _cursorIndexOfAccountId = _cursor.getColumnIndex("userId");
    final int _cursorIndexOfBoardId = _cursor.getColumnIndex("boardId");
    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndex("date");
    final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndex("mediaUrl");
    final int _cursorIndexOfPostType = _cursor.getColumnIndex("type");
    final int _cursorIndexOfPosition = _cursor.getColumnIndex("position");
    final int _cursorIndexOfScheduledTime = _cursor.getColumnIndex("deleted");
    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndex("sync");
    final int _cursorIndexOfPublishedAt = _cursor.getColumnIndex("published");
    final int _cursorIndexOfStatus = _cursor.getColumnIndex("hidden");
    final int _cursorIndexOfEnabled = _cursor.getColumnIndex("archive");
    final int _cursorIndexOfTemplateId = _cursor.getColumnIndex("templateId");
    final int _cursorIndexOfPinTime = _cursor.getColumnIndex("pinned");
    final Post _item = new Post();
    final long _tmpId;
    // When id is absent, the Post keeps whatever default its constructor gives.
    if (_cursorIndexOfId != -1) {
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      _item.setId(_tmpId);
    }
    final String _tmpUserId;
    if (_cursorIndexOfUserId != -1) {
      // getString returns null for a NULL column, so nullable text fields read back as null,
      // matching how bind stored them.
      _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
      _item.setUserId(_tmpUserId);
    }
    final String _tmpBoardUid;
    if (_cursorIndexOfBoardUid != -1) {
      _tmpBoardUid = _cursor.getString(_cursorIndexOfBoardUid);
      _item.setBoardUid(_tmpBoardUid);
    }
    final String _tmpPageId;
    if (_cursorIndexOfPageId != -1) {
      _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
      _item.setPageId(_tmpPageId);
    }
    final String _tmpExternalId;
    if (_cursorIndexOfExternalId != -1) {
      _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
      _item.setExternalId(_tmpExternalId);
    }
    final String _tmpAccountId;
    if (_cursorIndexOfAccountId != -1) {
      _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
      _item.setAccountId(_tmpAccountId);
    }
    final String _tmpBoardId;
    if (_cursorIndexOfBoardId != -1) {
      _tmpBoardId = _cursor.getString(_cursorIndexOfBoardId);
      _item.setBoardId(_tmpBoardId);
    }
    final Date _tmpCreatedAt;
    if (_cursorIndexOfCreatedAt != -1) {
      final Long _tmp;
      // The isNull check hands DateConverter.toDate a null rather than the 0 that getLong would
      // return for a NULL date.
      if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
      }
      _tmpCreatedAt = DateConverter.toDate(_tmp);
      _item.setCreatedAt(_tmpCreatedAt);
    }
    final String _tmpPreviewUrl;
    if (_cursorIndexOfPreviewUrl != -1) {
      _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
      _item.setPreviewUrl(_tmpPreviewUrl);
    }
    final String _tmpPostType;
    if (_cursorIndexOfPostType != -1) {
      _tmpPostType = _cursor.getString(_cursorIndexOfPostType);
      _item.setPostType(_tmpPostType);
    }
    final int _tmpPosition;
    if (_cursorIndexOfPosition != -1) {
      _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
      _item.setPosition(_tmpPosition);
    }
    final long _tmpScheduledTime;
    if (_cursorIndexOfScheduledTime != -1) {
      // The deleted column feeds scheduledTime here, mirroring bind, where getScheduledTime writes
      // deleted; a NULL reads as 0.
      _tmpScheduledTime = _cursor.getLong(_cursorIndexOfScheduledTime);
      _item.setScheduledTime(_tmpScheduledTime);
    }
    final long _tmpUpdatedAt;
    if (_cursorIndexOfUpdatedAt != -1) {
      _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
      _item.setUpdatedAt(_tmpUpdatedAt);
    }
    final long _tmpPublishedAt;
    if (_cursorIndexOfPublishedAt != -1) {
      _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
      _item.setPublishedAt(_tmpPublishedAt);
    }
    final int _tmpStatus;
    if (_cursorIndexOfStatus != -1) {
      _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
      _item.setStatus(_tmpStatus);
    }
    final boolean _tmpEnabled;
    if (_cursorIndexOfEnabled != -1) {
      // Any nonzero archive value reads as true; 0 reads as false.
      _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
      _item.setEnabled(_tmpEnabled);
    }
    final String _tmpTemplateId;
    if (_cursorIndexOfTemplateId != -1) {
      _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
      _item.setTemplateId(_tmpTemplateId);
    }
    final long _tmpPinTime;
    if (_cursorIndexOfPinTime != -1) {
      _tmpPinTime = _cursor.getLong(_cursorIndexOfPinTime);
      _item.setPinTime(_tmpPinTime);
    }
    // The result is always a new Post, even when none of its columns are present in the cursor.
    return _item;
  }
}
