/*
 * Maps SearchData rows to and from a Room-managed SQLite table. The constructor builds statement
 * adapters bound to the shared RoomDatabase, and insert and delete each run one adapter inside
 * their own transaction. The three read methods bind caller strings into fixed SQL, run it through
 * DBUtil.query and copy each row column by column into a new SearchData. Reads filter on a fixed
 * sourceType literal ('bookmark', 'page' or 'index') plus the product, so rows of different kinds
 * share one table. Every read closes its cursor and releases its statement in a finally block, so
 * no cursor stays open between calls.
 */
package app.bookhistory.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.SearchData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no state apart from the database handle and the adapters built once in the constructor, so
 * one instance can serve repeated calls; each method opens and finishes its own transaction or
 * cursor.
 */
public final class SearchDataDaoImpl implements SearchDao {
    /**
     * Shared database handle: every adapter is built against it, and every method uses it for
     * transactions, the suspending-transaction check and queries.
     */
    private final RoomDatabase __db;
    /**
     * Binds all ten SearchData fields into the INSERT below; insert relies on it to get back the
     * new row id.
     */
    private final EntityInsertionAdapter<SearchData> __insertionAdapterOfSearchData;
    private final EntityDeletionOrUpdateAdapter<SearchData> __deletionAdapterOfSearchData;
    private final EntityDeletionOrUpdateAdapter<SearchData> __updateAdapterOfSearchData;

    public SearchDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchData = new EntityInsertionAdapter<SearchData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a SearchData whose id is 0 gets
                // a key chosen by SQLite when id is an integer primary key, while any other id is
                // stored as given. OR ABORT makes a constraint clash, such as an id already
                // present, throw and undo just this statement.
                return "INSERT OR ABORT INTO `SearchData` (`id`,`snippet`,`pageIndex`,`pageTitle`,`searchText`,`sourceId`,`productId`,`sourceType`,`sourceSubType`,`path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchData value) {
                // Parameter numbers follow the column list order in the SQL above; changing one
                // without the other would write values into the wrong columns.
                stmt.bindLong(1, value.getId());
                // A nullable string field is bound as SQL NULL when absent, because passing null
                // to bindString throws on Android; the same null-or-string pattern repeats for
                // parameters 4 through 10.
                if (value.getSnippet() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSnippet());
                }
                // pageIndex is a primitive value, so it is bound without a null check.
                stmt.bindLong(3, value.getPageIndex());
                if (value.getPageTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPageTitle());
                }
                if (value.getSearchText() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSearchText());
                }
                if (value.getSourceId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSourceId());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getProductId());
                }
                if (value.getSourceType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSourceType());
                }
                if (value.getSourceSubType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSourceSubType());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPath());
                }
            }
        };
        // Deletes by primary key only: its bind reads nothing but the id, so the other fields of
        // the passed SearchData have no effect on which row is removed.
        this.__deletionAdapterOfSearchData = new EntityDeletionOrUpdateAdapter<SearchData>(__db) {
            @Override
            public String createQuery() {
                // An id with no matching row deletes nothing and raises no error.
                return "DELETE FROM `SearchData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchData value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSearchData = new EntityDeletionOrUpdateAdapter<SearchData>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `SearchData` SET `id` = ?,`snippet` = ?,`pageIndex` = ?,`pageTitle` = ?,`searchText` = ?,`sourceId` = ?,`productId` = ?,`sourceType` = ?,`sourceSubType` = ?,`path` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchData value) {
                stmt.bindLong(1, value.getId());
                if (value.getSnippet() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSnippet());
                }
                stmt.bindLong(3, value.getPageIndex());
                if (value.getPageTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPageTitle());
                }
                if (value.getSearchText() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSearchText());
                }
                if (value.getSourceId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSourceId());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getProductId());
                }
                if (value.getSourceType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSourceType());
                }
                if (value.getSourceSubType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSourceSubType());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPath());
                }
                stmt.bindLong(11, value.getId());
            }
        };
    }

    /**
     * Inserts one SearchData and returns the row id SQLite reports for it; a constraint failure
     * surfaces as an exception rather than as a return value.
     */
    @Override
    public long insert(final SearchData searchData) {
        // Throws if the calling thread is inside a suspending Room transaction, where this
        // blocking path must not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // With an id of 0 the returned value is the key SQLite assigned, for example 42 if the
            // next rowid is 42; that number identifies the row for a later delete.
            final long _result = __insertionAdapterOfSearchData.insertAndReturnId(searchData);
            // Marked successful only after the insert returns, so an exception skips this line and
            // endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs whether or not the insert threw; it commits when the transaction was marked
            // successful and rolls back otherwise, so no transaction is left open.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final SearchData searchData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the id and executes the DELETE; the affected row count it yields is discarded,
            // so the caller cannot tell whether a row was removed.
            __deletionAdapterOfSearchData.handle(searchData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the first 'bookmark' row for a product and page whose searchText contains query, or
     * null when none matches.
     */
    @Override
    public SearchData getByPageAndQuery(String productId, String pageId, String query) {
        // The pattern '%' || ? || '%' wraps the query in wildcards, so query 'cat' becomes '%cat%'
        // and also matches searchText 'Concatenate', since SQLite LIKE ignores ASCII case by
        // default; a % or _ inside query acts as a wildcard too.
        final String _sql = "SELECT * FROM SearchData WHERE searchText LIKE '%' ||? || '%' AND productId = ? AND sourceType = 'bookmark' AND pageIndex= ? ORDER BY sourceType ASC, pageIndex ASC";
        // Acquires a statement sized for three arguments; it must be released once the cursor is
        // closed, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // Arguments bind in the order the placeholders appear in the SQL, not in the method's
        // parameter order: query first, then productId, then pageId.
        int _argIndex = 1;
        // A null query makes the whole LIKE pattern NULL, so no row matches and the method returns
        // null; a null productId or pageId likewise fails its = test.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        // pageId is bound as text against pageIndex; if that column has integer affinity, SQLite
        // converts a numeric string such as '12' to 12 before comparing, while a non-numeric
        // string matches no integer row.
        _argIndex = 3;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        // Checked before the query runs, so a blocking read is refused inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // Passing false means the cursor is used directly rather than copied into memory first,
        // and null means the query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read; a missing
            // column throws IllegalArgumentException instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
            final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
            final int _cursorIndexOfPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "pageTitle");
            final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
            final int _cursorIndexOfSourceSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSubType");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final SearchData _result;
            // Only the first row is mapped; any further matches are ignored.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                // id and pageIndex are read with getInt and no null check, since SearchData takes
                // them as primitive ints.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpSnippet;
                // Each nullable text column is tested with isNull first, so a SQL NULL maps
                // explicitly to a Java null; the same pattern repeats for every string column
                // below.
                if (_cursor.isNull(_cursorIndexOfSnippet)) {
                    _tmpSnippet = null;
                } else {
                    _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                }
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final String _tmpPageTitle;
                if (_cursor.isNull(_cursorIndexOfPageTitle)) {
                    _tmpPageTitle = null;
                } else {
                    _tmpPageTitle = _cursor.getString(_cursorIndexOfPageTitle);
                }
                final String _tmpSearchText;
                if (_cursor.isNull(_cursorIndexOfSearchText)) {
                    _tmpSearchText = null;
                } else {
                    _tmpSearchText = _cursor.getString(_cursorIndexOfSearchText);
                }
                final String _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final String _tmpProductId;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmpProductId = null;
                } else {
                    _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                }
                final String _tmpSourceType;
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _tmpSourceType = null;
                } else {
                    _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                final String _tmpSourceSubType;
                if (_cursor.isNull(_cursorIndexOfSourceSubType)) {
                    _tmpSourceSubType = null;
                } else {
                    _tmpSourceSubType = _cursor.getString(_cursorIndexOfSourceSubType);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                // Constructor arguments follow the table's column order: id, snippet, pageIndex,
                // pageTitle, searchText, sourceId, productId, sourceType, sourceSubType, path.
                _result = new SearchData(_tmpId,_tmpSnippet,_tmpPageIndex,_tmpPageTitle,_tmpSearchText,_tmpSourceId,_tmpProductId,_tmpSourceType,_tmpSourceSubType,_tmpPath);
            } else {
                // No matching row yields null, so callers must check the result before use.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both steps run even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Collects every 'page' row of a product whose searchText contains query, ordered by ascending
     * pageIndex.
     */
    @Override
    public List<SearchData> getByProductAndQuery(String productId, String query) {
        // pageIndex !='-1' compares against the text '-1'; with integer affinity on pageIndex,
        // SQLite reads it as -1, so pages stored with index -1 are left out. The LIKE pattern
        // works as in getByPageAndQuery, so query 'intro' matches 'Introduction'.
        final String _sql = "SELECT * FROM SearchData WHERE pageIndex !='-1' AND searchText LIKE '%' ||? || '%' AND productId = ? AND sourceType = 'page' ORDER BY sourceType ASC, pageIndex ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // query binds to the LIKE placeholder and productId to the equality test, matching their
        // order in the SQL.
        int _argIndex = 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
            final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
            final int _cursorIndexOfPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "pageTitle");
            final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
            final int _cursorIndexOfSourceSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSubType");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            // Pre-sized to the row count; with no matches the method returns an empty list, never
            // null.
            final List<SearchData> _result = new ArrayList<SearchData>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once, the
            // first one included.
            while (_cursor.moveToNext()) {
                final SearchData _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpSnippet;
                if (_cursor.isNull(_cursorIndexOfSnippet)) {
                    _tmpSnippet = null;
                } else {
                    _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                }
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final String _tmpPageTitle;
                if (_cursor.isNull(_cursorIndexOfPageTitle)) {
                    _tmpPageTitle = null;
                } else {
                    _tmpPageTitle = _cursor.getString(_cursorIndexOfPageTitle);
                }
                final String _tmpSearchText;
                if (_cursor.isNull(_cursorIndexOfSearchText)) {
                    _tmpSearchText = null;
                } else {
                    _tmpSearchText = _cursor.getString(_cursorIndexOfSearchText);
                }
                final String _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final String _tmpProductId;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmpProductId = null;
                } else {
                    _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                }
                final String _tmpSourceType;
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _tmpSourceType = null;
                } else {
                    _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                final String _tmpSourceSubType;
                if (_cursor.isNull(_cursorIndexOfSourceSubType)) {
                    _tmpSourceSubType = null;
                } else {
                    _tmpSourceSubType = _cursor.getString(_cursorIndexOfSourceSubType);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _item = new SearchData(_tmpId,_tmpSnippet,_tmpPageIndex,_tmpPageTitle,_tmpSearchText,_tmpSourceId,_tmpProductId,_tmpSourceType,_tmpSourceSubType,_tmpPath);
                // Each row becomes a new SearchData appended in cursor order, which keeps the
                // ascending pageIndex sort.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns at most one 'index' row for a product whose pageIndex equals query, wrapped in a
     * list.
     */
    @Override
    public List<SearchData> searchByQuery(String productId, String query) {
        // This read has no LIKE: the second placeholder is an equality test on pageIndex, and
        // LIMIT 1 caps the result at one row.
        final String _sql = "SELECT * FROM SearchData WHERE productId = ? AND sourceType = 'index' AND pageIndex = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 2;
        // query is the value compared with pageIndex, so it must hold a page index such as '3'
        // rather than free text; a null query matches nothing.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSnippet = CursorUtil.getColumnIndexOrThrow(_cursor, "snippet");
            final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
            final int _cursorIndexOfPageTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "pageTitle");
            final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
            final int _cursorIndexOfSourceSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSubType");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            // Because of LIMIT 1, this list holds zero or one element.
            final List<SearchData> _result = new ArrayList<SearchData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchData _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpSnippet;
                if (_cursor.isNull(_cursorIndexOfSnippet)) {
                    _tmpSnippet = null;
                } else {
                    _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
                }
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final String _tmpPageTitle;
                if (_cursor.isNull(_cursorIndexOfPageTitle)) {
                    _tmpPageTitle = null;
                } else {
                    _tmpPageTitle = _cursor.getString(_cursorIndexOfPageTitle);
                }
                final String _tmpSearchText;
                if (_cursor.isNull(_cursorIndexOfSearchText)) {
                    _tmpSearchText = null;
                } else {
                    _tmpSearchText = _cursor.getString(_cursorIndexOfSearchText);
                }
                final String _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final String _tmpProductId;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmpProductId = null;
                } else {
                    _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                }
                final String _tmpSourceType;
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _tmpSourceType = null;
                } else {
                    _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                final String _tmpSourceSubType;
                if (_cursor.isNull(_cursorIndexOfSourceSubType)) {
                    _tmpSourceSubType = null;
                } else {
                    _tmpSourceSubType = _cursor.getString(_cursorIndexOfSourceSubType);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _item = new SearchData(_tmpId,_tmpSnippet,_tmpPageIndex,_tmpPageTitle,_tmpSearchText,_tmpSourceId,_tmpProductId,_tmpSourceType,_tmpSourceSubType,_tmpPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed, since every field maps directly to an integer or text column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
