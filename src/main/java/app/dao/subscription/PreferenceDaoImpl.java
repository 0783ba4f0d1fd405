/*
 * Stores and reads per-user preference rows in the Room table `preference`. The constructor builds
 * an insertion adapter whose bind step maps an entity's nullable fields onto five statement slots,
 * encoding Booleans as 1/0 and keeping nulls as SQL NULL. getPreferenceEntity runs a one-argument
 * query and rebuilds an entity from the first row by the reverse mapping. Both directions must
 * agree on column order and on the 1/0 encoding, or values will come back in the wrong fields or
 * with the wrong truth value.
 */
package app.dao.subscription;

import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.dratetia.aqua.settings.model.PreferenceEntity;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

public final class PreferenceDaoImpl implements PreferenceProvider {
  private final RoomDatabase database;

  /**
   * Holds the insert SQL and its binder; because the statement is INSERT OR REPLACE, a row that
   * conflicts on a unique or primary key is replaced rather than causing a failure.
   */
  private final EntityInsertionAdapter<PreferenceEntity> insertionAdapter;

  public PreferenceDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PreferenceEntity>(database) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 5 follow the column list order, and bind below must use the same
        // indices.
        return "INSERT OR REPLACE INTO `preference` (`userIdentity`,`notificationOnOff`,`notificationAlertOne`,`notificationAlertTwo`,`downloadOverCellular`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PreferenceEntity entity) {
        // A null id is written as SQL NULL instead of calling bindString with null.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        final Integer _tmp;
        if (entity.getNotificationOnOff() == null) {
          _tmp = null;
        } else {
          // A three-state Boolean survives storage: TRUE binds 1, FALSE binds 0, and null stays
          // NULL.
          _tmp = entity.getNotificationOnOff() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        if (entity.getNotificationAlertOne() == null) {
          statement.bindNull(3);
        } else {
          // The Integer alert value is widened to long for binding; null becomes NULL.
          statement.bindLong(3, entity.getNotificationAlertOne());
        }
        if (entity.getNotificationAlertTwo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getNotificationAlertTwo());
        }
        final Integer _tmp_1;
        if (entity.getDownloadOverCellular() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getDownloadOverCellular() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_1);
        }
      }
    };
  }

  /**
   * No type converters are needed because every column maps to String, Integer or Boolean, which
   * are bound directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public PreferenceEntity getPreferenceEntity(final String userId) {
    // With a single argument, IN behaves like equality; a null userId binds NULL, and
    // `userIdentity in (NULL)` matches no row, so the method returns null.
    final String _sql = "select * from preference where userIdentity in(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before reading; a missing column throws here
      // rather than giving a wrong read later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfNotificationOnOff = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationOnOff");
      final int _cursorIndexOfNotificationAlertOne = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertOne");
      final int _cursorIndexOfNotificationAlertTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertTwo");
      final int _cursorIndexOfDownloadOverCellular = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadOverCellular");
      final PreferenceEntity _result;
      // Only the first row is read and any further rows are ignored; an empty result yields null.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Boolean _tmpNotificationOnOff;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfNotificationOnOff)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfNotificationOnOff);
        }
        // Any nonzero value reads as true, so a stored 2 gives TRUE, 0 gives FALSE and NULL gives
        // null.
        _tmpNotificationOnOff = _tmp == null ? null : _tmp != 0;
        final Integer _tmpNotificationAlertOne;
        if (_cursor.isNull(_cursorIndexOfNotificationAlertOne)) {
          _tmpNotificationAlertOne = null;
        } else {
          _tmpNotificationAlertOne = _cursor.getInt(_cursorIndexOfNotificationAlertOne);
        }
        final Integer _tmpNotificationAlertTwo;
        if (_cursor.isNull(_cursorIndexOfNotificationAlertTwo)) {
          _tmpNotificationAlertTwo = null;
        } else {
          _tmpNotificationAlertTwo = _cursor.getInt(_cursorIndexOfNotificationAlertTwo);
        }
        final Boolean _tmpDownloadOverCellular;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDownloadOverCellular)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDownloadOverCellular);
        }
        _tmpDownloadOverCellular = _tmp_1 == null ? null : _tmp_1 != 0;
        _result = new PreferenceEntity(_tmpId,_tmpNotificationOnOff,_tmpNotificationAlertOne,_tmpNotificationAlertTwo,_tmpDownloadOverCellular);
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
