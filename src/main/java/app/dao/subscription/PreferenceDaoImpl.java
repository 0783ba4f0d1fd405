package app.dao.subscription;

import android.database.Cursor;

import com.dratetia.aqua.settings.model.PreferenceEntity;

import java.util.Collections;
import java.util.List;

import r5.k_2;
import r5.w_2;
import r5.z_2;

/**
 * Reads and writes rows of the preference table keyed by userIdentity.
 */
public final class PreferenceDaoImpl implements PreferenceProvider {
  private final w_2 database;

  private final k_2<PreferenceEntity> insertionAdapter;

  public PreferenceDaoImpl(final w_2 database) {
    this.database = database;
    // The column order in the INSERT fixes the bind indexes 1 to 5 used below; the two must change
    // together.
    this.insertionAdapter = new k_2<PreferenceEntity>(database) {
      @Override
      public String e() {
        // INSERT OR REPLACE replaces a row that conflicts on a unique column instead of failing.
        return "INSERT OR REPLACE INTO `preference` (`userIdentity`,`notificationOnOff`,`notificationAlertOne`,`notificationAlertTwo`,`downloadOverCellular`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void i(final v5.k_2 statement, final PreferenceEntity entity) {
        if (entity.getId() == null) {
          statement.f1(1);
        } else {
          statement.C0(1, entity.getId());
        }
        final Integer _tmp;
        // Booleans are stored as 1 or 0. A null stays SQL NULL, so an unset preference remains
        // distinct from false.
        if (entity.getNotificationOnOff() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getNotificationOnOff() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.f1(2);
        } else {
          statement.M0(2, _tmp);
        }
        if (entity.getNotificationAlertOne() == null) {
          statement.f1(3);
        } else {
          statement.M0(3, entity.getNotificationAlertOne());
        }
        if (entity.getNotificationAlertTwo() == null) {
          statement.f1(4);
        } else {
          statement.M0(4, entity.getNotificationAlertTwo());
        }
        final Integer _tmp_1;
        if (entity.getDownloadOverCellular() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getDownloadOverCellular() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.f1(5);
        } else {
          statement.M0(5, _tmp_1);
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public PreferenceEntity getPreferenceEntity(final String userId) {
    // With one bound value, in(?) matches like equality. A null userId binds NULL, which matches
    // no row, so null is returned.
    final String _sql = "select * from preference where userIdentity in(?)";
    final z_2 _statement = z_2.g(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, userId);
    }
    database.d();
    final Cursor _cursor = t5.b_2.c(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = t5.a_2.d(_cursor, "userIdentity");
      final int _cursorIndexOfNotificationOnOff = t5.a_2.d(_cursor, "notificationOnOff");
      final int _cursorIndexOfNotificationAlertOne = t5.a_2.d(_cursor, "notificationAlertOne");
      final int _cursorIndexOfNotificationAlertTwo = t5.a_2.d(_cursor, "notificationAlertTwo");
      final int _cursorIndexOfDownloadOverCellular = t5.a_2.d(_cursor, "downloadOverCellular");
      final PreferenceEntity _result;
      // Only the first row is used; no matching row yields null.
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
        // Any nonzero value reads as true, and NULL reads back as null.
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
      _statement.n();
    }
  }
}
