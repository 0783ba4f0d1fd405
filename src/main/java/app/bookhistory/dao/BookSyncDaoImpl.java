/*
 * Stores and reads sync records in the BookSyncInfo table, whose columns are id, syncId and
 * lastSyncTime. The constructor compiles the insert, delete, update and delete-all statements
 * once, all against the shared RoomDatabase. insert and update then run through those adapters,
 * each inside its own transaction. The reads work differently: each call builds a fresh
 * RoomSQLiteQuery, maps cursor columns by name back into BookSyncInfo, and releases the query when
 * done. observeAll instead hands its query to RxRoom, which re-runs it whenever the table changes.
 */
package app.bookhistory.dao;

import android.database.Cursor;

import com.melvivik.vegareader.db.entities.BookSyncInfo;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class BookSyncDaoImpl implements BookSyncInfoDao {
  /**
   * Database handle shared by every adapter and query below; writes open their transactions on it
   * and reads run their cursors through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookSyncInfo> __insertionAdapterOfBookSyncInfo;

  private final EntityDeletionOrUpdateAdapter<BookSyncInfo> __deletionAdapterOfBookSyncInfo;

  private final EntityDeletionOrUpdateAdapter<BookSyncInfo> __updateAdapterOfBookSyncInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BookSyncDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Built once here so the compiled INSERT is reused on every call. The id goes through
    // nullif(?, 0): an id of 0 is written as NULL, while any other id, such as 7, is written as 7.
    // OR ABORT makes a row that breaks a table constraint fail with an exception instead of
    // overwriting anything.
    this.__insertionAdapterOfBookSyncInfo = new EntityInsertionAdapter<BookSyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `BookSyncInfo` (`id`,`syncId`,`lastSyncTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSyncInfo value) {
        stmt.bindLong(1, value.getId());
        // A null syncId is bound with bindNull so the column holds SQL NULL; the read paths turn
        // that back into a null field.
        if (value.getSyncId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSyncId());
        }
        stmt.bindLong(3, value.getLastSyncTime());
      }
    };
    // Deletes by id alone; only getId() is bound, so the other fields of the passed object play no
    // part in which row goes.
    this.__deletionAdapterOfBookSyncInfo = new EntityDeletionOrUpdateAdapter<BookSyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BookSyncInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSyncInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The id is bound twice, at position 1 as the new key and at position 4 to pick the row, both
    // from getId(), so an update never moves a row to another key.
    this.__updateAdapterOfBookSyncInfo = new EntityDeletionOrUpdateAdapter<BookSyncInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `BookSyncInfo` SET `id` = ?,`syncId` = ?,`lastSyncTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSyncInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getSyncId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSyncId());
        }
        stmt.bindLong(3, value.getLastSyncTime());
        stmt.bindLong(4, value.getId());
      }
    };
    // Empties the whole table in one statement that takes no parameters.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE from BookSyncInfo";
      }
    };
  }

  /**
   * No type converters are needed: every column is bound and read with plain long or string calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final BookSyncInfo data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // setTransactionSuccessful() is reached only when the statement returns normally; endTransaction() sits in finally, so it runs
    // even when an abort throws.
    try {
      // insertAndReturnId returns the SQLite row id of the row just written.
      final long _result = __insertionAdapterOfBookSyncInfo.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BookSyncInfo data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() updates the row whose id equals getId(); when no row has that id nothing changes,
      // and the affected-row count it returns is discarded.
      __updateAdapterOfBookSyncInfo.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<BookSyncInfo>> observeAll() {
    // SELECT * is mapped by column name below, so the table's column order does not affect the
    // result.
    final String _sql = "SELECT * FROM BookSyncInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // call() uses _statement after this method has returned, so release() is left to finalize instead of
    // a finally block here.
    return RxRoom.createFlowable(__db, false, new String[] {"BookSyncInfo"}, new Callable<List<BookSyncInfo>>() {
      // RxRoom runs this on subscription and again each time the BookSyncInfo table is
      // invalidated, emitting a fresh full list; each run opens and closes its own cursor over the
      // same _statement.
      @Override
      public List<BookSyncInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the row loop; a missing
          // column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncId");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
          // Presized to the row count; an empty table emits an empty list rather than null.
          final List<BookSyncInfo> _result = new ArrayList<BookSyncInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookSyncInfo _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSyncId;
            if (_cursor.isNull(_cursorIndexOfSyncId)) {
              _tmpSyncId = null;
            } else {
              _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
            }
            final long _tmpLastSyncTime;
            _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            _item = new BookSyncInfo(_tmpId,_tmpSyncId,_tmpLastSyncTime);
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
  public BookSyncInfo getBySyncId(final String syncId) {
    // LIMIT 1 keeps at most one row even if several share the syncId. A null syncId is bound as
    // NULL, and syncId = NULL is never true in SQL, so such a call returns null.
    final String _sql = "SELECT * FROM BookSyncInfo where syncId= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (syncId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, syncId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncId");
      final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTime");
      final BookSyncInfo _result;
      // moveToFirst() is false when no row matched, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSyncId;
        if (_cursor.isNull(_cursorIndexOfSyncId)) {
          _tmpSyncId = null;
        } else {
          _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
        }
        final long _tmpLastSyncTime;
        _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _result = new BookSyncInfo(_tmpId,_tmpSyncId,_tmpLastSyncTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
