package app.bookhistory.dao;

import android.database.Cursor;

import com.melvivik.vegareader.db.entities.TranslationLanguageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import r5.g0_2;
import r5.k_2;
import r5.w_2;
import r5.z_2;
import t5.a_2;
import t5.b_2;

public final class TranslationLanguageDao2 implements TranslationLanguageDao {

    private final w_2 database;

    private final k_2<TranslationLanguageData> insertionAdapter;

    private final g0_2 deleteAllStatement;

    public TranslationLanguageDao2(w_2 database) {
        this.database = database;
        this.insertionAdapter = new k_2<TranslationLanguageData>(database) {
            @Override
            public String e() {
                // OR ABORT makes an insert that breaks a table constraint fail instead of
                // replacing the stored row, so the exception reaches the caller.
                return "INSERT OR ABORT INTO `TranslationLanguageData` (`id`,`lastSyncTimeStamp`,`translationLanguage`) VALUES (?,?,?)";
            }

            @Override
            public void i(v5.k_2 stmt,
                          TranslationLanguageData value) {
                // Placeholders are 1-based and follow the column list in the SQL above: 1 id, 2
                // lastSyncTimeStamp, 3 translationLanguage. Reorder both together or values land
                // in the wrong columns.
                if (value.getId() == null) {
                    stmt.f1(1);
                } else {
                    // id is bound as an integer; the other two columns are bound as text.
                    stmt.M0(1, value.getId());
                }
                if (value.getLastSyncTimeStamp() == null) {
                    stmt.f1(2);
                } else {
                    stmt.C0(2, value.getLastSyncTimeStamp());
                }
                if (value.getTranslationLanguage() == null) {
                    stmt.f1(3);
                } else {
                    stmt.C0(3, value.getTranslationLanguage());
                }
            }
        };
        this.deleteAllStatement = new g0_2(database) {
            @Override
            public String e() {
                // No WHERE clause, so every row is removed.
                final String query = "delete from TranslationLanguageData";
                return query;
            }
        };
    }

    /**
     * Always returns an empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(TranslationLanguageData dataSheetData) {
        long _result;
        database.d();
        database.e();
        try {
            _result = insertionAdapter.k(dataSheetData);
            database.C();
        } finally {
            // Runs in finally, so it runs whether the insert succeeds or throws; C() is reached
            // only after a successful insert.
            database.j();
        }
        return _result;
    }

    @Override
    public List<TranslationLanguageData> getAll() {
        final String _sql = "select * from TranslationLanguageData";
        final z_2 _statement = z_2.g(_sql, 0);
        database.d();
        final Cursor _cursor = b_2.c(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.d(_cursor, "id");
            final int _cursorIndexOfLastSyncTimeStamp = a_2.d(_cursor, "lastSyncTimeStamp");
            final int _cursorIndexOfTranslationLanguage = a_2.d(_cursor, "translationLanguage");
            // An empty table gives an empty list, never null.
            final List<TranslationLanguageData> _result = new ArrayList<TranslationLanguageData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TranslationLanguageData _item;
                final Integer _tmpId;
                // getInt returns a primitive, so the NULL check comes first to keep a missing id
                // as null rather than a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpLastSyncTimeStamp;
                if (_cursor.isNull(_cursorIndexOfLastSyncTimeStamp)) {
                    _tmpLastSyncTimeStamp = null;
                } else {
                    _tmpLastSyncTimeStamp = _cursor.getString(_cursorIndexOfLastSyncTimeStamp);
                }
                final String _tmpTranslationLanguage;
                if (_cursor.isNull(_cursorIndexOfTranslationLanguage)) {
                    _tmpTranslationLanguage = null;
                } else {
                    _tmpTranslationLanguage = _cursor.getString(_cursorIndexOfTranslationLanguage);
                }
                _item = new TranslationLanguageData(_tmpId,_tmpLastSyncTimeStamp,_tmpTranslationLanguage);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and statement are released on every path, including an exception while
            // reading rows.
            _cursor.close();
            _statement.n();
        }
    }

    @Override
    public void delete() {
        database.d();
        final v5.k_2 _stmt = deleteAllStatement.b();
        database.e();
        try {
            _stmt.E();
            database.C();
        } finally {
            database.j();
            deleteAllStatement.h(_stmt);
        }
    }
}
