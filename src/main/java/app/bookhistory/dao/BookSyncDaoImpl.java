package app.bookhistory.dao;

import android.database.Cursor;

import com.melvivik.vegareader.db.entities.BookSyncInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.f_2;
import r5.d0_2;
import r5.g0_2;
import r5.j_2;
import r5.k_2;
import r5.w_2;
import r5.z_2;
import t5.a_2;
import t5.b_2;

/**
 * Maps BookSyncInfo objects to the BookSyncInfo table (id, syncId, lastSyncTime); every bind
 * position follows the column order written in the SQL text.
 */
public final class BookSyncDaoImpl implements BookSyncInfoDao {
  private final w_2 __db;

  private final k_2<BookSyncInfo> __insertionAdapterOfBookSyncInfo;

  private final j_2<BookSyncInfo> __deletionAdapterOfBookSyncInfo;

  private final j_2<BookSyncInfo> __updateAdapterOfBookSyncInfo;

  private final g0_2 __preparedStmtOfDeleteAll;

  public BookSyncDaoImpl(w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookSyncInfo = new k_2<BookSyncInfo>(__db) {
      @Override
      public String e() {
        // nullif turns an id of 0 into NULL, so an object with id 0 is inserted with NULL in the
        // id column; any other id goes in as given, and a conflicting one aborts the insert.
        return "INSERT OR ABORT INTO `BookSyncInfo` (`id`,`syncId`,`lastSyncTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void i(v5.k_2 stmt, BookSyncInfo value) {
        stmt.M0(1, value.getId());
        if (value.getSyncId() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getSyncId());
        }
        stmt.M0(3, value.getLastSyncTime());
      }
    };
    this.__deletionAdapterOfBookSyncInfo = new j_2<BookSyncInfo>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `BookSyncInfo` WHERE `id` = ?";
      }

      @Override
      public void i(v5.k_2 stmt, BookSyncInfo value) {
        stmt.M0(1, value.getId());
      }
    };
    this.__updateAdapterOfBookSyncInfo = new j_2<BookSyncInfo>(__db) {
      @Override
      public String e() {
        // The id is bound twice, as the new value and in WHERE, so the key never changes; an id
        // with no matching row updates nothing.
        return "UPDATE OR ABORT `BookSyncInfo` SET `id` = ?,`syncId` = ?,`lastSyncTime` = ? WHERE `id` = ?";
      }

      @Override
      public void i(v5.k_2 stmt, BookSyncInfo value) {
        stmt.M0(1, value.getId());
        if (value.getSyncId() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getSyncId());
        }
        stmt.M0(3, value.getLastSyncTime());
        stmt.M0(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new g0_2(__db) {
      @Override
      public String e() {
        return "DELETE from BookSyncInfo";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final BookSyncInfo data) {
    __db.d();
    __db.e();
    // C() is reached only when the statement returns normally; j() sits in finally, so it runs
    // even when an abort throws.
    try {
      final long _result = __insertionAdapterOfBookSyncInfo.k(data);
      __db.C();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void update(final BookSyncInfo data) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfBookSyncInfo.j(data);
      __db.C();
    } finally {
      __db.j();
    }
  }

  @Override
  public f_2<List<BookSyncInfo>> observeAll() {
    final String _sql = "SELECT * FROM BookSyncInfo";
    final z_2 _statement = z_2.g(_sql, 0);
    // call() uses _statement after this method has returned, so n() is left to finalize instead of
    // a finally block here.
    return d0_2.a(__db, false, new String[] {"BookSyncInfo"}, new Callable<List<BookSyncInfo>>() {
      @Override
      public List<BookSyncInfo> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfSyncId = a_2.d(_cursor, "syncId");
          final int _cursorIndexOfLastSyncTime = a_2.d(_cursor, "lastSyncTime");
          // Sized from the row count; an empty table yields an empty list, never null.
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
        _statement.n();
      }
    });
  }

  @Override
  public BookSyncInfo getBySyncId(final String syncId) {
    // A null syncId binds NULL, and syncId = NULL is never true, so it always returns null; with
    // duplicate syncIds, LIMIT 1 without ORDER BY picks no defined row.
    final String _sql = "SELECT * FROM BookSyncInfo where syncId= ? LIMIT 1";
    final z_2 _statement = z_2.g(_sql, 1);
    int _argIndex = 1;
    if (syncId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, syncId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfSyncId = a_2.d(_cursor, "syncId");
      final int _cursorIndexOfLastSyncTime = a_2.d(_cursor, "lastSyncTime");
      final BookSyncInfo _result;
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
      _statement.n();
    }
  }
}
