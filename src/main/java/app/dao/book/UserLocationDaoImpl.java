package app.dao.book;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.dratetia.aqua.bookShelf.model.UserLocationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import r5.g0_2;
import r5.w_2;
import r5.z_2;
import t5.a_2;
import t5.b_2;

/**
 * Reads and writes the userlocation table. Updates and single-row lookups select rows by bookId.
 */
public final class UserLocationDaoImpl implements UserLocationDao {
  private final w_2 __db;

  private final r5.k_2<UserLocationEntity> __insertionAdapterOfUserLocationEntity;

  private final g0_2 __preparedStmtOfUpdateLocations;

  private final g0_2 __preparedStmtOfUpdateActivity;

  private final g0_2 __preparedStmtOfDeleteAll;

  public UserLocationDaoImpl(w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserLocationEntity = new r5.k_2<UserLocationEntity>(__db) {
      @Override
      public String e() {
        // There is no nullif here: id is a string and is bound exactly as given, null included.
        return "INSERT OR REPLACE INTO `userlocation` (`id`,`lastActivity`,`bookId`,`updatedTime`,`locations`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void i(v5.k_2 stmt, UserLocationEntity value) {
        if (value.getId() == null) {
          stmt.f1(1);
        } else {
          stmt.C0(1, value.getId());
        }
        if (value.getLastActivity() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getLastActivity());
        }
        if (value.getBookId() == null) {
          stmt.f1(3);
        } else {
          stmt.C0(3, value.getBookId());
        }
        if (value.getUpdatedTime() == null) {
          stmt.f1(4);
        } else {
          // updatedTime is bound as an integer. getLastLocation skips rows where it is NULL or not
          // above 0.
          stmt.M0(4, value.getUpdatedTime());
        }
        if (value.getLocations() == null) {
          stmt.f1(5);
        } else {
          stmt.C0(5, value.getLocations());
        }
      }
    };
    this.__preparedStmtOfUpdateLocations = new g0_2(__db) {
      @Override
      public String e() {
        // in(?) with one value acts as equality, so every row with that bookId is updated. A null
        // bookId updates nothing.
        final String _query = "update userlocation set lastActivity = (?), locations = (?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivity = new g0_2(__db) {
      @Override
      public String e() {
        final String _query = "update userlocation set lastActivity = (?) where bookId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new g0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM userlocation";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertLocations(final List<UserLocationEntity> locations) {
    __db.d();
    __db.e();
    try {
      // C() is reached only if every entity was written without throwing. j() runs in finally
      // either way.
      final List<Long> _result = __insertionAdapterOfUserLocationEntity.l(locations);
      __db.C();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void clear() {
    __db.d();
    // One statement deletes every row, whatever its bookId.
    final v5.k_2 _stmt = __preparedStmtOfDeleteAll.b();
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  @Override
  public List<UserLocationEntity> getAllLocations() {
    // Reads the whole table with no ORDER BY. An empty table gives an empty list.
    final String _sql = "SELECT * from userlocation";
    final z_2 _statement = z_2.g(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfLastActivity = a_2.d(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = a_2.d(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = a_2.d(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = a_2.d(_cursor, "locations");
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
      _statement.n();
    }
  }

  @Override
  public LiveData<List<UserLocationEntity>> observeLocations() {
    final String _sql = "SELECT * from userlocation";
    final z_2 _statement = z_2.g(_sql, 0);
    return __db.n().d(new String[]{"userlocation"}, false, new Callable<List<UserLocationEntity>>() {
      @Override
      public List<UserLocationEntity> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfLastActivity = a_2.d(_cursor, "lastActivity");
          final int _cursorIndexOfBookId = a_2.d(_cursor, "bookId");
          final int _cursorIndexOfUpdatedTime = a_2.d(_cursor, "updatedTime");
          final int _cursorIndexOfLocations = a_2.d(_cursor, "locations");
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
        _statement.n();
      }
    });
  }

  @Override
  public UserLocationEntity getLocation(final String bookId) {
    // Only the first matching row is read, and there is no ORDER BY. Returns null when no row has
    // this bookId or when bookId is null.
    final String _sql = "Select * from userlocation where bookId In(?)";
    final z_2 _statement = z_2.g(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, bookId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfLastActivity = a_2.d(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = a_2.d(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = a_2.d(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = a_2.d(_cursor, "locations");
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
      _statement.n();
    }
  }

  @Override
  public void updateLocation(final String activity, final String locations, final String bookId) {
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfUpdateLocations.b();
    // Indexes follow the SQL: lastActivity, then locations, then bookId, which here matches the
    // parameter order.
    int _argIndex = 1;
    if (activity == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, activity);
    }
    _argIndex = 2;
    if (locations == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, locations);
    }
    _argIndex = 3;
    if (bookId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, bookId);
    }
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      __preparedStmtOfUpdateLocations.h(_stmt);
    }
  }

  @Override
  public UserLocationEntity getLastLocation() {
    // Rows with updatedTime NULL or at most 0 are skipped. Newest comes first and only that row is
    // read, so a table without a positive updatedTime returns null.
    final String _sql = "select * from userlocation where updatedTime > 0 ORDER BY updatedTime DESC";
    final z_2 _statement = z_2.g(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfLastActivity = a_2.d(_cursor, "lastActivity");
      final int _cursorIndexOfBookId = a_2.d(_cursor, "bookId");
      final int _cursorIndexOfUpdatedTime = a_2.d(_cursor, "updatedTime");
      final int _cursorIndexOfLocations = a_2.d(_cursor, "locations");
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
      _statement.n();
    }
  }

  @Override
  public void updateLastActivity(final String activity, final String bookId) {
    // Only lastActivity changes. locations and updatedTime keep their stored values.
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfUpdateActivity.b();
    int _argIndex = 1;
    if (activity == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, activity);
    }
    _argIndex = 2;
    if (bookId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, bookId);
    }
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      __preparedStmtOfUpdateActivity.h(_stmt);
    }
  }

  /**
   * Empty because every column is bound and read as a plain string or number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
