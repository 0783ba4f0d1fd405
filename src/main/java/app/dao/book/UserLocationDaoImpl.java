/*
 * Room data-access implementation for the userlocation table, whose rows carry a bookId, the text
 * fields lastActivity and locations, and a nullable updatedTime. Rows are written in bulk by
 * insertLocations and changed in place by updateLocation and updateLastActivity, which match on
 * bookId; clear removes all rows. Reads return every row, the first row for a book, or the row
 * with the largest positive updatedTime. observeLocations wraps the full-table query in LiveData
 * that Room reruns when the table changes. Writes share the acquire, transaction and
 * release-in-finally pattern, and blocking reads release their pooled query in finally.
 */
package app.dao.book;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.dratetia.aqua.bookShelf.model.UserLocationEntity;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class UserLocationDaoImpl implements UserLocationDao {
  private final RoomDatabase __db;

  /**
   * Used only by insertLocations. It binds the five columns in the order of the INSERT.
   */
  private final EntityInsertionAdapter<UserLocationEntity> __insertionAdapterOfUserLocationEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocations;

  private final SharedSQLiteStatement __preparedStmtOfUpdateActivity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserLocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLocationEntity = new EntityInsertionAdapter<UserLocationEntity>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here: the string id is bound as given. A row whose key conflicts is
        // replaced whole by OR REPLACE, including lastActivity and locations.
        return "INSERT OR REPLACE INTO `userlocation` (`id`,`lastActivity`,`bookId`,`updatedTime`,`locations`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLocationEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastActivity());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookId());
        }
        // updatedTime is a nullable Long, and null is written as SQL NULL. getLastLocation's
        // updatedTime > 0 filter leaves such rows out.
        if (value.getUpdatedTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUpdatedTime());
        }
        if (value.getLocations() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocations());
        }
      }
    };
    this.__preparedStmtOfUpdateLocations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only lastActivity and locations; id and updatedTime keep their values. Every row
        // with the bookId is updated, and no row is created if none matches.
        final String _query = "update userlocation set lastActivity = (?), locations = (?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the locations update, but leaves locations untouched.
        final String _query = "update userlocation set lastActivity = (?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userlocation";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertLocations(final List<UserLocationEntity> locations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only if every entity was written without throwing. endTransaction() runs in finally
      // either way.
      final List<Long> _result = __insertionAdapterOfUserLocationEntity.insertAndReturnIdsList(locations);
      __db.setTransactionSuccessful();
      // Room returns one row id per entity, in the order of the input list.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Shared DELETE with no arguments, borrowed here and given back in finally after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UserLocationEntity> getAllLocations() {
    // The query has zero placeholders, but the pooled query must still be released, which the
    // finally block does.
    final String _sql = "SELECT * from userlocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name, so if a schema change drops one of these columns, the
      // call throws here instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
      // No rows give an empty list.
      final List<UserLocationEntity> _result = new ArrayList<UserLocationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        // updatedTime is a boxed Long, so a NULL value stays null instead of becoming 0.
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final String _tmpLocations;
        if (_cursor.isNull(_cursorIndexOfLocations)) {
          _tmpLocations = null;
        } else {
          _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
        }
        _result.add(new UserLocationEntity(_tmpId,_tmpLastActivity,_tmpBookId,_tmpUpdatedTime,_tmpLocations));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<UserLocationEntity>> observeLocations() {
    final String _sql = "SELECT * from userlocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData is active, Room reruns the callable on a background executor whenever
    // userlocation is invalidated. false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"userlocation"}, false, new Callable<List<UserLocationEntity>>() {
      @Override
      public List<UserLocationEntity> call() throws Exception {
        // Each run opens its own cursor over the same bound statement and closes it in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
          final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
          final List<UserLocationEntity> _result = new ArrayList<UserLocationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
            }
            final String _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            }
            final Long _tmpUpdatedTime;
            if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
              _tmpUpdatedTime = null;
            } else {
              _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
            }
            final String _tmpLocations;
            if (_cursor.isNull(_cursorIndexOfLocations)) {
              _tmpLocations = null;
            } else {
              _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
            }
            _result.add(new UserLocationEntity(_tmpId,_tmpLastActivity,_tmpBookId,_tmpUpdatedTime,_tmpLocations));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is shared by every run of the callable, so it is released only when the callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public UserLocationEntity getLocation(final String bookId) {
    // Only the first row is read. With no ORDER BY, when several rows share a bookId, the one
    // returned depends on SQLite's scan order.
    final String _sql = "Select * from userlocation where bookId In(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
      final UserLocationEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final String _tmpLocations;
        if (_cursor.isNull(_cursorIndexOfLocations)) {
          _tmpLocations = null;
        } else {
          _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
        }
        _result = new UserLocationEntity(_tmpId,_tmpLastActivity,_tmpBookId,_tmpUpdatedTime,_tmpLocations);
      } else {
        // No matching row, or a null bookId, gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateLocation(final String activity, final String locations, final String bookId) {
    __db.assertNotSuspendingTransaction();
    // Placeholders bind in SQL order: activity to 1, locations to 2 and bookId to 3, which matches
    // the parameter order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocations.acquire();
    int _argIndex = 1;
    if (activity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activity);
    }
    _argIndex = 2;
    if (locations == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locations);
    }
    _argIndex = 3;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is not reported, so a bookId with no row changes nothing and
      // raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocations.release(_stmt);
    }
  }

  @Override
  public UserLocationEntity getLastLocation() {
    // updatedTime > 0 skips NULL, zero and negative times, and descending order puts the newest
    // row first; only that row is read. For times 0, 500 and 900, the row with 900 is returned.
    final String _sql = "select * from userlocation where updatedTime > 0 ORDER BY updatedTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
      final UserLocationEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final String _tmpLocations;
        if (_cursor.isNull(_cursorIndexOfLocations)) {
          _tmpLocations = null;
        } else {
          _tmpLocations = _cursor.getString(_cursorIndexOfLocations);
        }
        _result = new UserLocationEntity(_tmpId,_tmpLastActivity,_tmpBookId,_tmpUpdatedTime,_tmpLocations);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateLastActivity(final String activity, final String bookId) {
    __db.assertNotSuspendingTransaction();
    // The shared UPDATE is borrowed for this call. activity binds to 1 and bookId to 2, and the
    // statement is returned in finally after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivity.acquire();
    int _argIndex = 1;
    if (activity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activity);
    }
    _argIndex = 2;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateActivity.release(_stmt);
    }
  }

  /**
   * Tells Room that this DAO needs no type converters, using an empty, immutable list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
