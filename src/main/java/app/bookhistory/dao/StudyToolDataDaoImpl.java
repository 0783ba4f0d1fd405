/*
 * Stores and reads StudyToolData rows through Room. The constructor prepares statement adapters
 * over the shared RoomDatabase, and insert and update each run inside their own transaction. Four
 * reads bind caller strings into fixed SQL and map cursor rows back into StudyToolData. The
 * nullable Boolean isSynced is kept as 1, 0 or NULL and converted in both directions, and
 * getToolByIndex and getAll only see rows whose stored isSynced is 0. Two reads select a single
 * column and return a StudyToolData carrying only that field, with every other field null, and
 * each read closes its cursor and releases its statement in finally.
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

import com.melvivik.vegareader.db.entities.StudyToolData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only the database handle and the adapters built once in the constructor; each method runs
 * its own transaction or cursor.
 */
public final class StudyToolDataDaoImpl implements StudyToolDao {
    /**
     * Shared database handle used by every adapter, transaction and query in this class.
     */
    private final RoomDatabase __db;
    /**
     * Binds all seven StudyToolData fields into the INSERT; used by insert.
     */
    private final EntityInsertionAdapter<StudyToolData> __insertionAdapterOfStudyToolData;
    private final EntityDeletionOrUpdateAdapter<StudyToolData> __deletionAdapterOfStudyToolData;
    /**
     * Binds all seven fields for the SET list, plus the id again for the WHERE clause; used by
     * update.
     */
    private final EntityDeletionOrUpdateAdapter<StudyToolData> __updateAdapterOfStudyToolData;

    public StudyToolDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStudyToolData = new EntityInsertionAdapter<StudyToolData>(__db) {
            @Override
            public String createQuery() {
                // The id is inserted as given, with no rewriting of 0: a null id binds NULL, which
                // lets SQLite choose a key when id is an integer primary key, while 0 is stored as
                // a real key of 0. OR ABORT makes a clash with an existing id throw and undo the
                // statement.
                return "INSERT OR ABORT INTO `StudyToolData` (`id`,`productId`,`indexId`,`chapterIndex`,`plaRecommendation`,`plaActivityRequest`,`isSynced`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
                // id is a nullable Integer, so it is checked for null before bindLong; the string
                // fields below follow the same null-or-value pattern.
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
                if (value.getIndexId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIndexId());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChapterIndex());
                }
                if (value.getPlaRecommendation() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPlaRecommendation());
                }
                if (value.getPlaActivityRequest() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPlaActivityRequest());
                }
                // isSynced is stored as an integer: true becomes 1, false becomes 0 and null stays
                // NULL, the form that the reads' isSynced = 0 filters depend on.
                final Integer _tmp;
                if (value.isSynced() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isSynced() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
            }
        };
        this.__deletionAdapterOfStudyToolData = new EntityDeletionOrUpdateAdapter<StudyToolData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `StudyToolData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfStudyToolData = new EntityDeletionOrUpdateAdapter<StudyToolData>(__db) {
            @Override
            public String createQuery() {
                // Every column, id included, is overwritten with the object's current values in
                // the row found by that same id, so only the row whose id matches changes. OR
                // ABORT makes a constraint failure throw and undo the statement.
                return "UPDATE OR ABORT `StudyToolData` SET `id` = ?,`productId` = ?,`indexId` = ?,`chapterIndex` = ?,`plaRecommendation` = ?,`plaActivityRequest` = ?,`isSynced` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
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
                if (value.getIndexId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIndexId());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChapterIndex());
                }
                if (value.getPlaRecommendation() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPlaRecommendation());
                }
                if (value.getPlaActivityRequest() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPlaActivityRequest());
                }
                final Integer _tmp;
                if (value.isSynced() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isSynced() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                // Parameter 8 repeats the id for the WHERE clause; a null id binds NULL there, and
                // id = NULL is never true in SQL, so such an object updates no row.
                if (value.getId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getId());
                }
            }
        };
    }

    /**
     * Inserts one StudyToolData in its own transaction and returns the row id SQLite reports; a
     * constraint failure throws, and the transaction rolls back instead.
     */
    @Override
    public long insert(final StudyToolData studyToolData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfStudyToolData.insertAndReturnId(studyToolData);
            // Reached only if the insert returned, so an exception leaves the transaction unmarked
            // and endTransaction rolls it back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes back every field of a stored StudyToolData, matched by id, in its own transaction.
     */
    @Override
    public void update(final StudyToolData studyToolData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds and runs the UPDATE; its affected-row count is dropped, so an id with
            // no stored row passes silently.
            __updateAdapterOfStudyToolData.handle(studyToolData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the full first row whose productId, indexId and chapterIndex equal the three bound
     * arguments, or null when none matches.
     */
    @Override
    public StudyToolData getToolByChapter(String indexId, String ids, String chapterId) {
        // DISTINCT over * compares whole rows, id included, so it only collapses rows that are
        // equal in every column.
        final String _sql = "select distinct * from StudyToolData where productId=? and indexId=? and chapterIndex=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // Arguments bind by placeholder position: the first parameter, indexId, fills productId=?,
        // ids fills indexId=?, and chapterId fills chapterIndex=?.
        int _argIndex = 1;
        // A null argument binds NULL, and col = NULL is never true, so any null argument makes the
        // method return null.
        if (indexId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, indexId);
        }
        _argIndex = 2;
        if (ids == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ids);
        }
        _argIndex = 3;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfPlaRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "plaRecommendation");
            final int _cursorIndexOfPlaActivityRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "plaActivityRequest");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
            final StudyToolData _result;
            // Only the first row is mapped; any other matches are ignored.
            if(_cursor.moveToFirst()) {
                // id is read into a nullable Integer, so a NULL id comes back as null rather than
                // 0.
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
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final String _tmpChapterIndex;
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _tmpChapterIndex = null;
                } else {
                    _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                }
                final String _tmpPlaRecommendation;
                if (_cursor.isNull(_cursorIndexOfPlaRecommendation)) {
                    _tmpPlaRecommendation = null;
                } else {
                    _tmpPlaRecommendation = _cursor.getString(_cursorIndexOfPlaRecommendation);
                }
                final String _tmpPlaActivityRequest;
                if (_cursor.isNull(_cursorIndexOfPlaActivityRequest)) {
                    _tmpPlaActivityRequest = null;
                } else {
                    _tmpPlaActivityRequest = _cursor.getString(_cursorIndexOfPlaActivityRequest);
                }
                final Boolean _tmpIsSynced;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsSynced)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
                }
                // Any non-zero stored value reads as true: 1 gives true, 2 would also give true, 0
                // gives false, and NULL gives null.
                _tmpIsSynced = _tmp == null ? null : _tmp != 0;
                _result = new StudyToolData(_tmpId,_tmpProductId,_tmpIndexId,_tmpChapterIndex,_tmpPlaRecommendation,_tmpPlaActivityRequest,_tmpIsSynced);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a StudyToolData carrying only the plaActivityRequest of the first matching row with
     * isSynced 0, or null when none matches.
     */
    @Override
    public StudyToolData getToolByIndex(String indexId, String ids, String chapterId) {
        // isSynced= 0 keeps only rows stored with false; rows holding 1 or NULL are skipped, since
        // NULL = 0 is not true in SQL. Arguments bind in the same positions as in
        // getToolByChapter.
        final String _sql = "select distinct plaActivityRequest from StudyToolData where productId=? and indexId=? and chapterIndex=? and isSynced= 0 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (indexId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, indexId);
        }
        _argIndex = 2;
        if (ids == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ids);
        }
        _argIndex = 3;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final StudyToolData _result;
            // Only one column is selected, so it is read by position 0 rather than looked up by
            // name.
            if(_cursor.moveToFirst()) {
                final String _tmpPlaActivityRequest;
                if (_cursor.isNull(0)) {
                    _tmpPlaActivityRequest = null;
                } else {
                    _tmpPlaActivityRequest = _cursor.getString(0);
                }
                // All other fields are null; a row whose plaActivityRequest is NULL gives a
                // non-null object with a null field, whereas no row at all gives null.
                _result = new StudyToolData(null,null,null,null,null,_tmpPlaActivityRequest,null);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a StudyToolData carrying only the plaRecommendation of the first matching row, with
     * no isSynced filter, or null when none matches.
     */
    @Override
    public StudyToolData getToolByChapterIndex(String indexId, String ids, String chapterId) {
        final String _sql = "select distinct plaRecommendation from StudyToolData where productId=? and indexId=? and chapterIndex=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (indexId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, indexId);
        }
        _argIndex = 2;
        if (ids == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ids);
        }
        _argIndex = 3;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final StudyToolData _result;
            if(_cursor.moveToFirst()) {
                final String _tmpPlaRecommendation;
                if (_cursor.isNull(0)) {
                    _tmpPlaRecommendation = null;
                } else {
                    _tmpPlaRecommendation = _cursor.getString(0);
                }
                // Only plaRecommendation is filled, in the fifth constructor position; every other
                // field is null.
                _result = new StudyToolData(null,null,null,null,_tmpPlaRecommendation,null,null);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists every row whose isSynced is stored as 0; rows marked 1 or left NULL are not returned.
     */
    @Override
    public List<StudyToolData> getAll() {
        final String _sql = "select * from StudyToolData where isSynced = 0 ";
        // The SQL has no placeholders, so the statement is acquired with zero arguments and
        // nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfPlaRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "plaRecommendation");
            final int _cursorIndexOfPlaActivityRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "plaActivityRequest");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
            // Pre-sized to the row count; when there are no unsynced rows the method returns an
            // empty list, never null.
            final List<StudyToolData> _result = new ArrayList<StudyToolData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StudyToolData _item;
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
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final String _tmpChapterIndex;
                if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
                    _tmpChapterIndex = null;
                } else {
                    _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                }
                final String _tmpPlaRecommendation;
                if (_cursor.isNull(_cursorIndexOfPlaRecommendation)) {
                    _tmpPlaRecommendation = null;
                } else {
                    _tmpPlaRecommendation = _cursor.getString(_cursorIndexOfPlaRecommendation);
                }
                final String _tmpPlaActivityRequest;
                if (_cursor.isNull(_cursorIndexOfPlaActivityRequest)) {
                    _tmpPlaActivityRequest = null;
                } else {
                    _tmpPlaActivityRequest = _cursor.getString(_cursorIndexOfPlaActivityRequest);
                }
                final Boolean _tmpIsSynced;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsSynced)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
                }
                _tmpIsSynced = _tmp == null ? null : _tmp != 0;
                _item = new StudyToolData(_tmpId,_tmpProductId,_tmpIndexId,_tmpChapterIndex,_tmpPlaRecommendation,_tmpPlaActivityRequest,_tmpIsSynced);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed, because the Boolean is turned into 1, 0 or NULL inline in the
     * adapters and reads.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
