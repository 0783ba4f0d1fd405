/*
 * Room data access for the TranslationLanguageData table, whose three columns are id,
 * lastSyncTimeStamp and translationLanguage. The constructor prepares an INSERT OR ABORT adapter
 * and a shared delete-all statement on one RoomDatabase. insert and delete run those statements in
 * transactions, while getAll reads every row into a list. All three methods block the calling
 * thread.
 */
package app.bookhistory.dao;

import android.database.Cursor;

import com.melvivik.vegareader.db.entities.TranslationLanguageData;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class TranslationLanguageDao2 implements TranslationLanguageDao {

    private final RoomDatabase database;

    /**
     * Used by insert. A row that clashes with an existing key or unique value makes the insert
     * fail rather than replace that row.
     */
    private final EntityInsertionAdapter<TranslationLanguageData> insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public TranslationLanguageDao2(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<TranslationLanguageData>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `TranslationLanguageData` (`id`,`lastSyncTimeStamp`,`translationLanguage`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          TranslationLanguageData value) {
                // id is a nullable Integer bound as a long, and it binds NULL when absent. The
                // positions follow the column list in createQuery.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getLastSyncTimeStamp() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLastSyncTimeStamp());
                }
                if (value.getTranslationLanguage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTranslationLanguage());
                }
            }
        };
        // Compiled once and shared; delete acquires it and releases it after each use.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "delete from TranslationLanguageData";
                return query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns the row id SQLite assigns to the new row. On a constraint conflict, OR ABORT makes
     * insertAndReturnId throw, and the transaction is rolled back.
     */
    @Override
    public long insert(TranslationLanguageData dataSheetData) {
        long _result;
        // Room's guard against running this blocking write inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            _result = insertionAdapter.insertAndReturnId(dataSheetData);
            database.setTransactionSuccessful();
        } finally {
            // Runs in finally, so it runs whether the insert succeeds or throws; setTransactionSuccessful() is reached
            // only after a successful insert.
            database.endTransaction();
        }
        return _result;
    }

    /**
     * Returns every row in the order SQLite yields it. An empty table gives an empty list, never
     * null.
     */
    @Override
    public List<TranslationLanguageData> getAll() {
        final String _sql = "select * from TranslationLanguageData";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastSyncTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTimeStamp");
            final int _cursorIndexOfTranslationLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "translationLanguage");
            // The capacity comes from getCount, which avoids resizing. moveToNext starts before
            // the first row, so the loop visits each row once.
            final List<TranslationLanguageData> _result = new ArrayList<TranslationLanguageData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TranslationLanguageData _item;
                final Integer _tmpId;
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
                // Each field keeps NULL as null, so none of the three values of an item is
                // guaranteed to be set.
                _item = new TranslationLanguageData(_tmpId,_tmpLastSyncTimeStamp,_tmpTranslationLanguage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes all rows in one transaction and discards the count of affected rows.
     */
    @Override
    public void delete() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing hands the compiled statement back so that the next delete can reuse it.
            deleteAllStatement.release(_stmt);
        }
    }
}
