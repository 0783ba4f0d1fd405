/*
 * Stores and loads BookHistory records in the BookHistory table of one RoomDatabase, mapping each
 * of the 34 entity properties to a column by position. Writes go through three adapters built once
 * in the constructor: insert binds all 34 columns, update binds the same 34 plus the id again for
 * its WHERE clause, and delete binds only the id. Reads look up a row by productId, resolve every
 * column index by name, then rebuild the entity field by field, turning 0/1 integers back into
 * booleans and keeping NULL as null for the object-typed fields. A reactive query watches the
 * table and re-reads just the lastReadID column whenever the table changes. Every adapter and
 * query works against the same database handle, and inserts and updates each run in their own
 * transaction.
 */
package app.bookhistory.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.BookHistory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Implements the BookHistoryDao interface by hand-binding SQL parameters and reading cursors
 * column by column, with no type converters. The bind order in each adapter, the column order in
 * each SQL string and the argument order of the BookHistory constructor must all stay in step; a
 * new column has to be added to all of them.
 */
public final class BookHistoryDaoImpl implements BookHistoryDao {
    /**
     * Shared by every adapter and query here: it opens the transactions, runs the cursor queries
     * and sends the table-change notifications that drive the Flowable.
     */
    private final RoomDatabase __db;

    /**
     * Holds the prepared INSERT for a whole row; insert() uses it and gets back the new rowid.
     */
    private final EntityInsertionAdapter<BookHistory> __insertionAdapterOfBookHistory;

    /**
     * Holds a DELETE keyed on id alone. It is built in the constructor, but none of the methods
     * shown here call it.
     */
    private final EntityDeletionOrUpdateAdapter<BookHistory> __deletionAdapterOfBookHistory;

    /**
     * Holds the full-row UPDATE that update() runs. It rewrites every column of the row whose id
     * matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<BookHistory> __updateAdapterOfBookHistory;

    /**
     * Sets up the three adapters against the given database. Each adapter pairs a SQL string with
     * a bind method. The placeholder numbers used in bind must match the column positions in that
     * string, or values would land in the wrong columns without any error.
     */
    public BookHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookHistory = new EntityInsertionAdapter<BookHistory>(__db) {
            @Override
            public String createQuery() {
                // Lists 34 columns with 34 placeholders, so placeholder N takes the Nth column
                // named here. OR ABORT makes a constraint violation, such as a duplicate key,
                // throw and undo this one statement. The enclosing transaction in insert() then
                // rolls back, because setTransactionSuccessful is never reached.
                return "INSERT OR ABORT INTO `BookHistory` (`id`,`productId`,`lastReadID`,`userID`,`chapterName`,`chapterUrl`,`chapterIndex`,`yPosition`,`bookType`,`courseId`,`audioUrn`,`audioOffset`,`audioTitle`,`lastAccessTime`,`currentTheme`,`fontScale`,`showHighlight`,`showHotspot`,`fitToPage`,`isDoublePage`,`isThemeUserSelected`,`isSideBarCollapsed`,`deckId`,`deckTitle`,`lastActivity`,`userLastLocationId`,`fontOptions`,`fontCharacterCase`,`fontLineSpace`,`readUpdatedTime`,`audioUpdatedTime`,`studyUpdatedTime`,`isContinueScroll`,`audioDuration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies each entity property into its placeholder in column order. Object-typed
            // properties get an explicit bindNull branch, because the statement has no way to bind
            // a Java null directly. Primitive properties are bound as they stand.
            @Override
            public void bind(SupportSQLiteStatement stmt, BookHistory value) {
                // A null id binds SQL NULL. The value returned by insertAndReturnId is then the
                // rowid SQLite records for the new row, not anything taken from the entity.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getProductId());
                }
                if (value.getLastReadID() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastReadID());
                }
                if (value.getUserID() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserID());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChapterName());
                }
                if (value.getChapterUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterUrl());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getChapterIndex());
                }
                if (value.getYPosition() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getYPosition());
                }
                if (value.getBookType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBookType());
                }
                if (value.getCourseId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCourseId());
                }
                if (value.getAudioUrn() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getAudioUrn());
                }
                // audioOffset is bound straight through bindLong with no null branch, so the
                // entity supplies a primitive here and the column never receives NULL from this
                // path.
                stmt.bindLong(12, value.getAudioOffset());
                if (value.getAudioTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAudioTitle());
                }
                // Access time, theme and font scale are plain numbers, bound as integers with no
                // null check. The same holds for slots 27 to 32 further down.
                stmt.bindLong(14, value.getLastAccessTime());
                stmt.bindLong(15, value.getCurrentTheme());
                stmt.bindLong(16, value.getFontScale());
                // SQLite has no boolean type, so true is stored as 1 and false as 0. For example,
                // showHighlight true binds 1 to slot 17. The read path turns any non-zero value
                // back into true.
                final int _tmp;
                _tmp = value.getShowHighlight() ? 1 : 0;
                stmt.bindLong(17, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getShowHotspot() ? 1 : 0;
                stmt.bindLong(18, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getFitToPage() ? 1 : 0;
                stmt.bindLong(19, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isDoublePage() ? 1 : 0;
                stmt.bindLong(20, _tmp_3);
                // isThemeUserSelected is a nullable Boolean with three states. null binds NULL,
                // true binds 1 and false binds 0. The read path mirrors this, so an unset value
                // survives a round trip instead of collapsing to false.
                final Integer _tmp_4;
                if (value.isThemeUserSelected() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.isThemeUserSelected() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp_4);
                }
                // isSideBarCollapsed follows the same three-state rule, using slot 22.
                final Integer _tmp_5;
                if (value.isSideBarCollapsed() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.isSideBarCollapsed() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp_5);
                }
                if (value.getDeckId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDeckId());
                }
                if (value.getDeckTitle() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getDeckTitle());
                }
                if (value.getLastActivity() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getLastActivity());
                }
                if (value.getUserLastLocationId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getUserLastLocationId());
                }
                // Font options, character case and line spacing, plus the three updated-time
                // values, are all primitives, bound in slots 27 to 32 in the order the column list
                // names them.
                stmt.bindLong(27, value.getFontOptions());
                stmt.bindLong(28, value.getFontCharacterCase());
                stmt.bindLong(29, value.getFontLineSpace());
                stmt.bindLong(30, value.getReadUpdatedTime());
                stmt.bindLong(31, value.getAudioUpdatedTime());
                stmt.bindLong(32, value.getStudyUpdatedTime());
                // isContinueScroll is a primitive boolean, stored as 0 or 1 like slots 17 to 20.
                final int _tmp_6;
                _tmp_6 = value.isContinueScroll() ? 1 : 0;
                stmt.bindLong(33, _tmp_6);
                // audioDuration fills the last slot, 34, which matches the last column and the
                // last placeholder in the INSERT.
                stmt.bindLong(34, value.getAudioDuration());
            }
        };
        // The delete uses only the id to pick its row. None of the other columns matter for which
        // row is removed.
        this.__deletionAdapterOfBookHistory = new EntityDeletionOrUpdateAdapter<BookHistory>(__db) {
            @Override
            public String createQuery() {
                // The statement matches at most the rows whose id equals the bound value. It does
                // nothing when the id is NULL, because NULL = NULL is not true in SQL.
                return "DELETE FROM `BookHistory` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookHistory value) {
                // A null id binds NULL, which matches no row, so deleting an entity that was never
                // inserted changes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // A full-row update keyed on id. It binds the 34 SET values first, then the id a second
        // time for the WHERE clause.
        this.__updateAdapterOfBookHistory = new EntityDeletionOrUpdateAdapter<BookHistory>(__db) {
            @Override
            public String createQuery() {
                // Has 35 placeholders: slots 1 to 34 set the columns in the same order as the
                // INSERT, and slot 35 belongs to WHERE id. OR ABORT makes a constraint violation
                // throw and undo the statement. An entity whose id matches no row updates nothing
                // and raises no error.
                return "UPDATE OR ABORT `BookHistory` SET `id` = ?,`productId` = ?,`lastReadID` = ?,`userID` = ?,`chapterName` = ?,`chapterUrl` = ?,`chapterIndex` = ?,`yPosition` = ?,`bookType` = ?,`courseId` = ?,`audioUrn` = ?,`audioOffset` = ?,`audioTitle` = ?,`lastAccessTime` = ?,`currentTheme` = ?,`fontScale` = ?,`showHighlight` = ?,`showHotspot` = ?,`fitToPage` = ?,`isDoublePage` = ?,`isThemeUserSelected` = ?,`isSideBarCollapsed` = ?,`deckId` = ?,`deckTitle` = ?,`lastActivity` = ?,`userLastLocationId` = ?,`fontOptions` = ?,`fontCharacterCase` = ?,`fontLineSpace` = ?,`readUpdatedTime` = ?,`audioUpdatedTime` = ?,`studyUpdatedTime` = ?,`isContinueScroll` = ?,`audioDuration` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookHistory value) {
                // Slot 1 writes id back into its own column. Because slot 35 uses the same value
                // to find the row, the row's id stays unchanged.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getProductId());
                }
                if (value.getLastReadID() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastReadID());
                }
                if (value.getUserID() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserID());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChapterName());
                }
                if (value.getChapterUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterUrl());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getChapterIndex());
                }
                if (value.getYPosition() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getYPosition());
                }
                if (value.getBookType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBookType());
                }
                if (value.getCourseId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCourseId());
                }
                if (value.getAudioUrn() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getAudioUrn());
                }
                stmt.bindLong(12, value.getAudioOffset());
                if (value.getAudioTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAudioTitle());
                }
                stmt.bindLong(14, value.getLastAccessTime());
                stmt.bindLong(15, value.getCurrentTheme());
                stmt.bindLong(16, value.getFontScale());
                final int _tmp;
                _tmp = value.getShowHighlight() ? 1 : 0;
                stmt.bindLong(17, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getShowHotspot() ? 1 : 0;
                stmt.bindLong(18, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getFitToPage() ? 1 : 0;
                stmt.bindLong(19, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isDoublePage() ? 1 : 0;
                stmt.bindLong(20, _tmp_3);
                final Integer _tmp_4;
                if (value.isThemeUserSelected() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.isThemeUserSelected() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp_4);
                }
                final Integer _tmp_5;
                if (value.isSideBarCollapsed() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.isSideBarCollapsed() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp_5);
                }
                if (value.getDeckId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getDeckId());
                }
                if (value.getDeckTitle() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getDeckTitle());
                }
                if (value.getLastActivity() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getLastActivity());
                }
                if (value.getUserLastLocationId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getUserLastLocationId());
                }
                stmt.bindLong(27, value.getFontOptions());
                stmt.bindLong(28, value.getFontCharacterCase());
                stmt.bindLong(29, value.getFontLineSpace());
                stmt.bindLong(30, value.getReadUpdatedTime());
                stmt.bindLong(31, value.getAudioUpdatedTime());
                stmt.bindLong(32, value.getStudyUpdatedTime());
                final int _tmp_6;
                _tmp_6 = value.isContinueScroll() ? 1 : 0;
                stmt.bindLong(33, _tmp_6);
                stmt.bindLong(34, value.getAudioDuration());
                // Slot 35 feeds the WHERE clause. For example, an entity with id 7 binds 7 at
                // slots 1 and 35, so only the row with id 7 is overwritten. A null id binds NULL
                // here and matches no row.
                if (value.getId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getId());
                }
            }
        };
    }

    /**
     * Returns an empty list because every column maps straight to a string, integer or 0/1 flag,
     * so this DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Runs a lookup by productId and returns the first matching row as a BookHistory, or null when
     * nothing matches. It blocks the calling thread while the query runs.
     */
    @Override
    public BookHistory getByProductId(String productId) {
        // Has no LIMIT or ORDER BY. If several rows share a productId, only the first row the
        // cursor yields is mapped, and SQLite does not promise which one that is.
        final String _sql = "SELECT * FROM BookHistory WHERE productId = ?";
        // Takes a pooled statement with one argument slot. It must be released in the finally
        // block below so it goes back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null productId binds NULL, and productId = NULL is never true in SQL. A null argument
        // therefore always returns null, even when rows with a NULL productId exist.
        if (productId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, productId);
        }
        // Fails fast if this blocking call is made from inside a suspending transaction, where it
        // could deadlock on the database connection.
        __db.assertNotSuspendingTransaction();
        // Opens a cursor over the full rows, with no cancellation signal attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looks up every column index by name, once, before reading any row. If a column is
            // missing from the result, this throws before any data is read, rather than returning
            // a half-filled entity.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfLastReadID = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadID");
            final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
            final int _cursorIndexOfChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUrl");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfAudioUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrn");
            final int _cursorIndexOfAudioOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOffset");
            final int _cursorIndexOfAudioTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "audioTitle");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfCurrentTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTheme");
            final int _cursorIndexOfFontScale = CursorUtil.getColumnIndexOrThrow(_cursor, "fontScale");
            final int _cursorIndexOfShowHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "showHighlight");
            final int _cursorIndexOfShowHotspot = CursorUtil.getColumnIndexOrThrow(_cursor, "showHotspot");
            final int _cursorIndexOfFitToPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fitToPage");
            final int _cursorIndexOfIsDoublePage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDoublePage");
            final int _cursorIndexOfIsThemeUserSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isThemeUserSelected");
            final int _cursorIndexOfIsSideBarCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isSideBarCollapsed");
            final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
            final int _cursorIndexOfDeckTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "deckTitle");
            final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
            final int _cursorIndexOfUserLastLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "userLastLocationId");
            final int _cursorIndexOfFontOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "fontOptions");
            final int _cursorIndexOfFontCharacterCase = CursorUtil.getColumnIndexOrThrow(_cursor, "fontCharacterCase");
            final int _cursorIndexOfFontLineSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "fontLineSpace");
            final int _cursorIndexOfReadUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readUpdatedTime");
            final int _cursorIndexOfAudioUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUpdatedTime");
            final int _cursorIndexOfStudyUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "studyUpdatedTime");
            final int _cursorIndexOfIsContinueScroll = CursorUtil.getColumnIndexOrThrow(_cursor, "isContinueScroll");
            final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audioDuration");
            final BookHistory _result;
            // An empty result makes moveToFirst return false, which leads to the null return
            // below. Any rows after the first are never visited.
            if (_cursor.moveToFirst()) {
                final Integer _tmpId;
                // id is the only numeric column read into an object type. A NULL id becomes a null
                // Integer instead of 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpProductId;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmpProductId = null;
                } else {
                    _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                }
                final String _tmpLastReadID;
                if (_cursor.isNull(_cursorIndexOfLastReadID)) {
                    _tmpLastReadID = null;
                } else {
                    _tmpLastReadID = _cursor.getString(_cursorIndexOfLastReadID);
                }
                final String _tmpUserID;
                if (_cursor.isNull(_cursorIndexOfUserID)) {
                    _tmpUserID = null;
                } else {
                    _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                }
                final String _tmpChapterName;
                if (_cursor.isNull(_cursorIndexOfChapterName)) {
                    _tmpChapterName = null;
                } else {
                    _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                }
                final String _tmpChapterUrl;
                if (_cursor.isNull(_cursorIndexOfChapterUrl)) {
                    _tmpChapterUrl = null;
                } else {
                    _tmpChapterUrl = _cursor.getString(_cursorIndexOfChapterUrl);
                }
                final String _tmpChapterIndex;
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _tmpChapterIndex = null;
                } else {
                    _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                }
                final String _tmpYPosition;
                if (_cursor.isNull(_cursorIndexOfYPosition)) {
                    _tmpYPosition = null;
                } else {
                    _tmpYPosition = _cursor.getString(_cursorIndexOfYPosition);
                }
                final String _tmpBookType;
                if (_cursor.isNull(_cursorIndexOfBookType)) {
                    _tmpBookType = null;
                } else {
                    _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpAudioUrn;
                if (_cursor.isNull(_cursorIndexOfAudioUrn)) {
                    _tmpAudioUrn = null;
                } else {
                    _tmpAudioUrn = _cursor.getString(_cursorIndexOfAudioUrn);
                }
                // Primitive columns are read without an isNull check. A NULL stored in one of them
                // reaches the entity as the cursor's default numeric value and is not reported as
                // null.
                final long _tmpAudioOffset;
                _tmpAudioOffset = _cursor.getLong(_cursorIndexOfAudioOffset);
                final String _tmpAudioTitle;
                if (_cursor.isNull(_cursorIndexOfAudioTitle)) {
                    _tmpAudioTitle = null;
                } else {
                    _tmpAudioTitle = _cursor.getString(_cursorIndexOfAudioTitle);
                }
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                final int _tmpCurrentTheme;
                _tmpCurrentTheme = _cursor.getInt(_cursorIndexOfCurrentTheme);
                final int _tmpFontScale;
                _tmpFontScale = _cursor.getInt(_cursorIndexOfFontScale);
                // Booleans are decoded as non-zero means true. For example, a stored 1 or 2 gives
                // true and 0 gives false. This mirrors the 0/1 encoding in the adapters.
                final boolean _tmpShowHighlight;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowHighlight);
                _tmpShowHighlight = _tmp != 0;
                final boolean _tmpShowHotspot;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShowHotspot);
                _tmpShowHotspot = _tmp_1 != 0;
                final boolean _tmpFitToPage;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFitToPage);
                _tmpFitToPage = _tmp_2 != 0;
                final boolean _tmpIsDoublePage;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDoublePage);
                _tmpIsDoublePage = _tmp_3 != 0;
                // The nullable flags check isNull first so that a NULL column gives a null
                // Boolean. Without that check, getInt would turn it into 0, and 0 would be read as
                // false.
                final Boolean _tmpIsThemeUserSelected;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIsThemeUserSelected)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsThemeUserSelected);
                }
                if (_tmp_4 == null) {
                    _tmpIsThemeUserSelected = null;
                } else {
                    _tmpIsThemeUserSelected = _tmp_4 != 0;
                }
                final Boolean _tmpIsSideBarCollapsed;
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfIsSideBarCollapsed)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfIsSideBarCollapsed);
                }
                if (_tmp_5 == null) {
                    _tmpIsSideBarCollapsed = null;
                } else {
                    _tmpIsSideBarCollapsed = _tmp_5 != 0;
                }
                final String _tmpDeckId;
                if (_cursor.isNull(_cursorIndexOfDeckId)) {
                    _tmpDeckId = null;
                } else {
                    _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
                }
                final String _tmpDeckTitle;
                if (_cursor.isNull(_cursorIndexOfDeckTitle)) {
                    _tmpDeckTitle = null;
                } else {
                    _tmpDeckTitle = _cursor.getString(_cursorIndexOfDeckTitle);
                }
                final String _tmpLastActivity;
                if (_cursor.isNull(_cursorIndexOfLastActivity)) {
                    _tmpLastActivity = null;
                } else {
                    _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
                }
                final String _tmpUserLastLocationId;
                if (_cursor.isNull(_cursorIndexOfUserLastLocationId)) {
                    _tmpUserLastLocationId = null;
                } else {
                    _tmpUserLastLocationId = _cursor.getString(_cursorIndexOfUserLastLocationId);
                }
                final int _tmpFontOptions;
                _tmpFontOptions = _cursor.getInt(_cursorIndexOfFontOptions);
                final int _tmpFontCharacterCase;
                _tmpFontCharacterCase = _cursor.getInt(_cursorIndexOfFontCharacterCase);
                final int _tmpFontLineSpace;
                _tmpFontLineSpace = _cursor.getInt(_cursorIndexOfFontLineSpace);
                final long _tmpReadUpdatedTime;
                _tmpReadUpdatedTime = _cursor.getLong(_cursorIndexOfReadUpdatedTime);
                final long _tmpAudioUpdatedTime;
                _tmpAudioUpdatedTime = _cursor.getLong(_cursorIndexOfAudioUpdatedTime);
                final long _tmpStudyUpdatedTime;
                _tmpStudyUpdatedTime = _cursor.getLong(_cursorIndexOfStudyUpdatedTime);
                final boolean _tmpIsContinueScroll;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsContinueScroll);
                _tmpIsContinueScroll = _tmp_6 != 0;
                final long _tmpAudioDuration;
                _tmpAudioDuration = _cursor.getLong(_cursorIndexOfAudioDuration);
                // The arguments follow the entity constructor's parameter order exactly. Swapping
                // two values of the same type, such as two String columns, would still compile but
                // would store data in the wrong property.
                _result = new BookHistory(_tmpId,_tmpProductId,_tmpLastReadID,_tmpUserID,_tmpChapterName,_tmpChapterUrl,_tmpChapterIndex,_tmpYPosition,_tmpBookType,_tmpCourseId,_tmpAudioUrn,_tmpAudioOffset,_tmpAudioTitle,_tmpLastAccessTime,_tmpCurrentTheme,_tmpFontScale,_tmpShowHighlight,_tmpShowHotspot,_tmpFitToPage,_tmpIsDoublePage,_tmpIsThemeUserSelected,_tmpIsSideBarCollapsed,_tmpDeckId,_tmpDeckTitle,_tmpLastActivity,_tmpUserLastLocationId,_tmpFontOptions,_tmpFontCharacterCase,_tmpFontLineSpace,_tmpReadUpdatedTime,_tmpAudioUpdatedTime,_tmpStudyUpdatedTime,_tmpIsContinueScroll,_tmpAudioDuration);
            } else {
                // No matching row gives null, so callers must check for it before using the
                // result.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every path, including when
            // a column lookup throws. The statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes every column of the given entity over the row with the same id, inside its own
     * transaction.
     */
    @Override
    public void update(BookHistory bookHistory) {
        // Refuses to run from inside a suspending transaction before it opens a blocking one of
        // its own.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the prepared UPDATE with this entity's values. The number of rows changed is
            // thrown away, so an update that matched no row looks the same to the caller as a
            // successful one.
            __updateAdapterOfBookHistory.handle(bookHistory);
            // Marks the transaction for commit. If handle throws, this line is skipped and
            // endTransaction rolls the change back.
            __db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back, depending on whether the transaction was marked successful.
            // It runs in a finally block so the transaction never stays open after an exception.
            __db.endTransaction();
        }
    }

    /**
     * Inserts one row in its own transaction and returns the new rowid. A constraint conflict
     * throws instead of returning, because of the OR ABORT clause.
     */
    @Override
    public long insert(BookHistory bookHistory) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the 34 column values, runs the INSERT and returns the rowid SQLite assigned to
            // the new row.
            long _result = __insertionAdapterOfBookHistory.insertAndReturnId(bookHistory);
            __db.setTransactionSuccessful();
            // The return value is computed before the finally block runs, and the finally block
            // commits because the transaction was already marked successful.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Looks up a row by productId like getByProductId, but lets SQLite stop after the first match.
     * It returns null when there is none.
     */
    @Override
    public BookHistory findByProductId(String productId) {
        // limit 1 caps the result at one row. The mapping below would read only the first row
        // anyway, and without ORDER BY the choice among several matches is still unspecified.
        final String _sql = "select * from BookHistory where productId=? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null productId binds NULL, which matches no row through =, so the method returns null.
        if (productId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, productId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfLastReadID = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadID");
            final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
            final int _cursorIndexOfChapterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterUrl");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfAudioUrn = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrn");
            final int _cursorIndexOfAudioOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOffset");
            final int _cursorIndexOfAudioTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "audioTitle");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfCurrentTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTheme");
            final int _cursorIndexOfFontScale = CursorUtil.getColumnIndexOrThrow(_cursor, "fontScale");
            final int _cursorIndexOfShowHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "showHighlight");
            final int _cursorIndexOfShowHotspot = CursorUtil.getColumnIndexOrThrow(_cursor, "showHotspot");
            final int _cursorIndexOfFitToPage = CursorUtil.getColumnIndexOrThrow(_cursor, "fitToPage");
            final int _cursorIndexOfIsDoublePage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDoublePage");
            final int _cursorIndexOfIsThemeUserSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isThemeUserSelected");
            final int _cursorIndexOfIsSideBarCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isSideBarCollapsed");
            final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
            final int _cursorIndexOfDeckTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "deckTitle");
            final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
            final int _cursorIndexOfUserLastLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "userLastLocationId");
            final int _cursorIndexOfFontOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "fontOptions");
            final int _cursorIndexOfFontCharacterCase = CursorUtil.getColumnIndexOrThrow(_cursor, "fontCharacterCase");
            final int _cursorIndexOfFontLineSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "fontLineSpace");
            final int _cursorIndexOfReadUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readUpdatedTime");
            final int _cursorIndexOfAudioUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUpdatedTime");
            final int _cursorIndexOfStudyUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "studyUpdatedTime");
            final int _cursorIndexOfIsContinueScroll = CursorUtil.getColumnIndexOrThrow(_cursor, "isContinueScroll");
            final int _cursorIndexOfAudioDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "audioDuration");
            final BookHistory _result;
            // With limit 1 the cursor holds at most one row. An empty cursor leads to the null
            // return.
            if (_cursor.moveToFirst()) {
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                final String _tmpProductId;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmpProductId = null;
                } else {
                    _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                }
                final String _tmpLastReadID;
                if (_cursor.isNull(_cursorIndexOfLastReadID)) {
                    _tmpLastReadID = null;
                } else {
                    _tmpLastReadID = _cursor.getString(_cursorIndexOfLastReadID);
                }
                final String _tmpUserID;
                if (_cursor.isNull(_cursorIndexOfUserID)) {
                    _tmpUserID = null;
                } else {
                    _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
                }
                final String _tmpChapterName;
                if (_cursor.isNull(_cursorIndexOfChapterName)) {
                    _tmpChapterName = null;
                } else {
                    _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                }
                final String _tmpChapterUrl;
                if (_cursor.isNull(_cursorIndexOfChapterUrl)) {
                    _tmpChapterUrl = null;
                } else {
                    _tmpChapterUrl = _cursor.getString(_cursorIndexOfChapterUrl);
                }
                final String _tmpChapterIndex;
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _tmpChapterIndex = null;
                } else {
                    _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                }
                final String _tmpYPosition;
                if (_cursor.isNull(_cursorIndexOfYPosition)) {
                    _tmpYPosition = null;
                } else {
                    _tmpYPosition = _cursor.getString(_cursorIndexOfYPosition);
                }
                final String _tmpBookType;
                if (_cursor.isNull(_cursorIndexOfBookType)) {
                    _tmpBookType = null;
                } else {
                    _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpAudioUrn;
                if (_cursor.isNull(_cursorIndexOfAudioUrn)) {
                    _tmpAudioUrn = null;
                } else {
                    _tmpAudioUrn = _cursor.getString(_cursorIndexOfAudioUrn);
                }
                final long _tmpAudioOffset;
                _tmpAudioOffset = _cursor.getLong(_cursorIndexOfAudioOffset);
                final String _tmpAudioTitle;
                if (_cursor.isNull(_cursorIndexOfAudioTitle)) {
                    _tmpAudioTitle = null;
                } else {
                    _tmpAudioTitle = _cursor.getString(_cursorIndexOfAudioTitle);
                }
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                final int _tmpCurrentTheme;
                _tmpCurrentTheme = _cursor.getInt(_cursorIndexOfCurrentTheme);
                final int _tmpFontScale;
                _tmpFontScale = _cursor.getInt(_cursorIndexOfFontScale);
                final boolean _tmpShowHighlight;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowHighlight);
                _tmpShowHighlight = _tmp != 0;
                final boolean _tmpShowHotspot;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShowHotspot);
                _tmpShowHotspot = _tmp_1 != 0;
                final boolean _tmpFitToPage;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFitToPage);
                _tmpFitToPage = _tmp_2 != 0;
                final boolean _tmpIsDoublePage;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDoublePage);
                _tmpIsDoublePage = _tmp_3 != 0;
                final Boolean _tmpIsThemeUserSelected;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIsThemeUserSelected)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsThemeUserSelected);
                }
                if (_tmp_4 == null) {
                    _tmpIsThemeUserSelected = null;
                } else {
                    _tmpIsThemeUserSelected = _tmp_4 != 0;
                }
                final Boolean _tmpIsSideBarCollapsed;
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfIsSideBarCollapsed)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfIsSideBarCollapsed);
                }
                if (_tmp_5 == null) {
                    _tmpIsSideBarCollapsed = null;
                } else {
                    _tmpIsSideBarCollapsed = _tmp_5 != 0;
                }
                final String _tmpDeckId;
                if (_cursor.isNull(_cursorIndexOfDeckId)) {
                    _tmpDeckId = null;
                } else {
                    _tmpDeckId = _cursor.getString(_cursorIndexOfDeckId);
                }
                final String _tmpDeckTitle;
                if (_cursor.isNull(_cursorIndexOfDeckTitle)) {
                    _tmpDeckTitle = null;
                } else {
                    _tmpDeckTitle = _cursor.getString(_cursorIndexOfDeckTitle);
                }
                final String _tmpLastActivity;
                if (_cursor.isNull(_cursorIndexOfLastActivity)) {
                    _tmpLastActivity = null;
                } else {
                    _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
                }
                final String _tmpUserLastLocationId;
                if (_cursor.isNull(_cursorIndexOfUserLastLocationId)) {
                    _tmpUserLastLocationId = null;
                } else {
                    _tmpUserLastLocationId = _cursor.getString(_cursorIndexOfUserLastLocationId);
                }
                final int _tmpFontOptions;
                _tmpFontOptions = _cursor.getInt(_cursorIndexOfFontOptions);
                final int _tmpFontCharacterCase;
                _tmpFontCharacterCase = _cursor.getInt(_cursorIndexOfFontCharacterCase);
                final int _tmpFontLineSpace;
                _tmpFontLineSpace = _cursor.getInt(_cursorIndexOfFontLineSpace);
                final long _tmpReadUpdatedTime;
                _tmpReadUpdatedTime = _cursor.getLong(_cursorIndexOfReadUpdatedTime);
                final long _tmpAudioUpdatedTime;
                _tmpAudioUpdatedTime = _cursor.getLong(_cursorIndexOfAudioUpdatedTime);
                final long _tmpStudyUpdatedTime;
                _tmpStudyUpdatedTime = _cursor.getLong(_cursorIndexOfStudyUpdatedTime);
                final boolean _tmpIsContinueScroll;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsContinueScroll);
                _tmpIsContinueScroll = _tmp_6 != 0;
                final long _tmpAudioDuration;
                _tmpAudioDuration = _cursor.getLong(_cursorIndexOfAudioDuration);
                // The constructor arguments keep the same order as the column list, so this
                // mapping and the adapters' bind order must change together.
                _result = new BookHistory(_tmpId,_tmpProductId,_tmpLastReadID,_tmpUserID,_tmpChapterName,_tmpChapterUrl,_tmpChapterIndex,_tmpYPosition,_tmpBookType,_tmpCourseId,_tmpAudioUrn,_tmpAudioOffset,_tmpAudioTitle,_tmpLastAccessTime,_tmpCurrentTheme,_tmpFontScale,_tmpShowHighlight,_tmpShowHotspot,_tmpFitToPage,_tmpIsDoublePage,_tmpIsThemeUserSelected,_tmpIsSideBarCollapsed,_tmpDeckId,_tmpDeckTitle,_tmpLastActivity,_tmpUserLastLocationId,_tmpFontOptions,_tmpFontCharacterCase,_tmpFontLineSpace,_tmpReadUpdatedTime,_tmpAudioUpdatedTime,_tmpStudyUpdatedTime,_tmpIsContinueScroll,_tmpAudioDuration);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The statement is released here because it is used only for this single blocking
            // query.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a stream of the lastReadID for one productId. It re-reads the value each time the
     * BookHistory table is invalidated, whichever row changed.
     */
    @Override
    public Flowable<String> observeLastReadIdByProduct(String productId) {
        // Selects only the one column, so the callable reads it by index 0 without any name
        // lookup.
        final String _sql = "SELECT lastReadID FROM BookHistory WHERE productId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // As in the other lookups, a null productId binds NULL and never matches, so the stream
        // never emits a value for it.
        if (productId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, productId);
        }
        // Ties the callable to invalidations of the BookHistory table. The query runs when the
        // stream is subscribed and again after each change, outside a transaction because of the
        // false argument. A null from call() produces no emission rather than a null item, since
        // RxJava 2 streams cannot carry null.
        return RxRoom.createFlowable(__db, false, new String[]{"BookHistory"}, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Opens a fresh cursor on each invalidation but reuses the same bound statement.
                // That is why the statement is kept alive across calls instead of being released
                // here.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final String _result;
                    // Returns null both when no row matches and when the matched row's lastReadID
                    // is NULL. Either way, nothing reaches subscribers for that round.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getString(0);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. The statement has to stay usable
                    // for the next invalidation.
                    _cursor.close();
                }
            }

            // Returns the pooled statement only when this callable is garbage-collected, since the
            // stream can re-run the query for as long as it is subscribed.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
