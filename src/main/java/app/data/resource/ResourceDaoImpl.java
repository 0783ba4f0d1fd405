/*
 * Maps rows of the Resources table to Resources objects and back, all through the one RoomDatabase
 * given to the constructor. Writes go through adapters and shared statements that the constructor
 * builds once. Each binds a Resources object's fields to numbered parameters. Most reads build
 * their SQL text, often with a variable-length IN list, bind arguments in the same order, run the
 * query and copy each cursor row into a new Resources or a single column value. Flowable readers
 * bind once and rerun the same statement whenever RxRoom reports a change to Resources. Two
 * readers take a caller-built query and map whatever columns it returns.
 */
package app.data.resource;

import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.dratetia.resource.db.entities.Resources;

import io.reactivex.Flowable;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.StringUtil;

/**
 * Reads and writes rows of the Resources table. Every query here binds its arguments by position,
 * so three things must change together: the order of the ? placeholders in the SQL text, the
 * argument count given to RoomSQLiteQuery.acquire, and the order of the binding calls. If they drift apart, values
 * land in the wrong condition without any error. Every cursor opened here is closed in a finally
 * block, so it is closed even when reading a row throws.
 */
public final class ResourceDaoImpl implements ResourceDao {
    /**
     * The database that every query, adapter and shared statement here runs against. It also
     * supplies the transaction calls that bracket the two write methods.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole Resources row with INSERT OR REPLACE. If the row clashes with an existing one
     * on a uniqueness rule of the table, the old row is replaced instead of the statement failing.
     */
    private final EntityInsertionAdapter<Resources> insertOrReplaceAdapter;

    /**
     * Uses the same 21 columns and bindings as insertOrReplaceAdapter, but with INSERT OR ABORT. A
     * clash on a uniqueness rule makes the statement fail with a constraint error, and that
     * statement's changes are undone.
     */
    private final EntityInsertionAdapter<Resources> insertAdapter;

    /**
     * Deletes by the id column alone. No other field of the Resources passed in is read.
     */
    private final EntityDeletionOrUpdateAdapter<Resources> deleteAdapter;

    /**
     * Rewrites all 21 columns of the row whose id equals the object's id, binding 22 parameters in
     * total. insertResource is the caller shown here.
     */
    private final EntityDeletionOrUpdateAdapter<Resources> updateAdapter;

    /**
     * A parameterless shared statement that empties the table. clearResources acquires it and
     * releases it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * A shared statement with a single parameter: the bookId whose rows are deleted.
     */
    private final SharedSQLiteStatement deleteByBookIdStatement;

    /**
     * Every adapter and shared statement is created here against _db, but each holds only its SQL
     * text and binding rule at this point. The compiled statement is obtained when a caller
     * acquires it.
     */
    public ResourceDaoImpl(RoomDatabase _db) {
        this.database = _db;
        // An anonymous subclass that supplies the SQL text and the per-field binding.
        // EntityInsertionAdapter compiles the text and calls bind() for each object it writes.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<Resources>(_db) {
            @Override
            public String createQuery() {
                // The 21 column names must keep the same order as bind positions 1 to 21 in bind()
                // below. nullif(?, 0) writes NULL into id when the resource number is 0, so 0
                // stands for a resource without an id of its own. Which id such a row finally gets
                // depends on how the table defines the id column.
                return "INSERT OR REPLACE INTO `Resources` (`id`,`bookId`,`content`,`contentType`,`downloadAllowed`,`downloadLink`,`downloadProgress`,`fileType`,`label`,`launchBrowser`,`localUrl`,`pageNo`,`parentId`,`remoteUrl`,`resourceDownloadStatus`,`resourceExtractionStatus`,`resourceId`,`resourceRole`,`resourceUIStatus`,`size`,`userDownload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Resources value) {
                // The id is bound as a plain number even when it is 0. The switch to NULL happens
                // inside the SQL through nullif, not here.
                stmt.bindLong(1, value.getId());
                // Every String field follows this pattern. A Java null becomes SQL NULL through
                // bindNull, and anything else, an empty string included, is stored as text. The
                // null check cannot be dropped, because the platform's bindString refuses a null
                // value.
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContentType());
                }
                // Numeric fields go straight to bindLong with no null branch. The int value is
                // widened to long, so 1 is stored as the integer 1.
                stmt.bindLong(5, value.getDownloadAllowed());
                if (value.getDownloadLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDownloadLink());
                }
                // downloadProgress sits at position 7, between downloadLink and fileType, matching
                // its place in the column list.
                stmt.bindLong(7, value.getDownloadProgress());
                if (value.getFileType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileType());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLabel());
                }
                // launchBrowser is the second numeric field. It takes position 10 because label at
                // 9 precedes it in the column list.
                stmt.bindLong(10, value.getLaunchBrowser());
                if (value.getLocalUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLocalUrl());
                }
                if (value.getPageNo() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPageNo());
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getParentId());
                }
                if (value.getRemoteUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRemoteUrl());
                }
                // The two status columns take positions 15 and 16 in column-list order. Swapping
                // these two lines would store each status in the other's column with no error at
                // all.
                stmt.bindLong(15, value.getResourceDownloadStatus());
                stmt.bindLong(16, value.getResourceExtractionStatus());
                if (value.getResourceId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getResourceId());
                }
                // resourceRole and resourceUIStatus fill positions 18 and 19. resourceId at 17 is
                // the last text field before them.
                stmt.bindLong(18, value.getResourceRole());
                stmt.bindLong(19, value.getResourceUIStatus());
                // size is the only column bound through bindDouble. The readers take it back out with
                // getFloat, so its value passes through a float on the way out.
                stmt.bindDouble(20, value.getSize());
                // This is the last of the 21 bindings. The column list ends with userDownload, so
                // this position must stay 21.
                stmt.bindLong(21, value.getUserDownload());
            }
        };
        // The binding body is identical to the first adapter's, and only the conflict clause
        // differs. A change to the column list has to be copied to both insert adapters, to
        // updateAdapter, and to every reader that maps the 21 columns.
        this.insertAdapter = new EntityInsertionAdapter<Resources>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Resources` (`id`,`bookId`,`content`,`contentType`,`downloadAllowed`,`downloadLink`,`downloadProgress`,`fileType`,`label`,`launchBrowser`,`localUrl`,`pageNo`,`parentId`,`remoteUrl`,`resourceDownloadStatus`,`resourceExtractionStatus`,`resourceId`,`resourceRole`,`resourceUIStatus`,`size`,`userDownload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Resources value) {
                // As in the other insert adapter, an id of 0 reaches nullif and is written as
                // NULL.
                stmt.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContentType());
                }
                // downloadAllowed takes position 5 here as well. Readers later compare it with 1
                // in their WHERE clauses.
                stmt.bindLong(5, value.getDownloadAllowed());
                if (value.getDownloadLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDownloadLink());
                }
                stmt.bindLong(7, value.getDownloadProgress());
                if (value.getFileType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileType());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLabel());
                }
                stmt.bindLong(10, value.getLaunchBrowser());
                if (value.getLocalUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLocalUrl());
                }
                if (value.getPageNo() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPageNo());
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getParentId());
                }
                if (value.getRemoteUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRemoteUrl());
                }
                stmt.bindLong(15, value.getResourceDownloadStatus());
                stmt.bindLong(16, value.getResourceExtractionStatus());
                if (value.getResourceId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getResourceId());
                }
                stmt.bindLong(18, value.getResourceRole());
                stmt.bindLong(19, value.getResourceUIStatus());
                // size goes through bindDouble here too, and readers take it back out with
                // getFloat.
                stmt.bindDouble(20, value.getSize());
                stmt.bindLong(21, value.getUserDownload());
            }
        };
        // Only the id decides which row is removed. A Resources whose other fields differ from the
        // stored row still deletes that row.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Resources>(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Resources` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Resources value) {
                // The id is bound as is, without the nullif step that the inserts use, so an id of
                // 0 is compared with a stored 0.
                stmt.bindLong(1, value.getId());
            }
        };
        // The SET list covers every column, id included, and the WHERE clause matches on the id
        // again. The row is found by its id and keeps it, while every other column takes the
        // object's value, with null String fields becoming NULL.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Resources>(_db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT: if the new values break a uniqueness rule of the table, the
                // statement fails and its changes are undone.
                return "UPDATE OR ABORT `Resources` SET `id` = ?,`bookId` = ?,`content` = ?,`contentType` = ?,`downloadAllowed` = ?,`downloadLink` = ?,`downloadProgress` = ?,`fileType` = ?,`label` = ?,`launchBrowser` = ?,`localUrl` = ?,`pageNo` = ?,`parentId` = ?,`remoteUrl` = ?,`resourceDownloadStatus` = ?,`resourceExtractionStatus` = ?,`resourceId` = ?,`resourceRole` = ?,`resourceUIStatus` = ?,`size` = ?,`userDownload` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Resources value) {
                // Positions 1 to 21 follow the SET list, which uses the same column order as the
                // insert adapters.
                stmt.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContentType());
                }
                stmt.bindLong(5, value.getDownloadAllowed());
                if (value.getDownloadLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDownloadLink());
                }
                stmt.bindLong(7, value.getDownloadProgress());
                if (value.getFileType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileType());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLabel());
                }
                stmt.bindLong(10, value.getLaunchBrowser());
                if (value.getLocalUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLocalUrl());
                }
                if (value.getPageNo() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPageNo());
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getParentId());
                }
                if (value.getRemoteUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRemoteUrl());
                }
                stmt.bindLong(15, value.getResourceDownloadStatus());
                stmt.bindLong(16, value.getResourceExtractionStatus());
                if (value.getResourceId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getResourceId());
                }
                stmt.bindLong(18, value.getResourceRole());
                stmt.bindLong(19, value.getResourceUIStatus());
                // size is bound with bindDouble at position 20, as in both insert adapters.
                stmt.bindDouble(20, value.getSize());
                stmt.bindLong(21, value.getUserDownload());
                // Position 22 is the WHERE id and repeats the value bound at position 1. For
                // example, an object with id 12 binds 12 at both positions, so row 12 is rewritten
                // in place.
                stmt.bindLong(22, value.getId());
            }
        };
        // Deletes every row, with no WHERE clause and no parameters to bind.
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from Resources";
                return _query;
            }
        };
        // Rows whose bookId equals the bound value are removed. A NULL bound there removes
        // nothing, because bookId = NULL is never true in SQL.
        this.deleteByBookIdStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from Resources where bookId =?";
                return _query;
            }
        };
    }

    // Columns missing from the result (e.g. of a raw query) fall back to null or 0.
    private Resources convertCursorToResources(Cursor _cursor) {
        // Column indices are looked up by name on every call, which means once per row for the
        // raw-query readers. getColumnIndex returns -1 for a column the result does not contain.
        final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
        final int _cursorIndexOfBookId = CursorUtil.getColumnIndex(_cursor, "bookId");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndex(_cursor, "content");
        final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "contentType");
        final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndex(_cursor, "downloadAllowed");
        final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndex(_cursor, "downloadLink");
        final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndex(_cursor, "downloadProgress");
        final int _cursorIndexOfFileType = CursorUtil.getColumnIndex(_cursor, "fileType");
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "label");
        final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndex(_cursor, "launchBrowser");
        final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndex(_cursor, "localUrl");
        final int _cursorIndexOfPageNo = CursorUtil.getColumnIndex(_cursor, "pageNo");
        final int _cursorIndexOfParentId = CursorUtil.getColumnIndex(_cursor, "parentId");
        final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndex(_cursor, "remoteUrl");
        final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndex(_cursor, "resourceDownloadStatus");
        final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndex(_cursor, "resourceExtractionStatus");
        final int _cursorIndexOfResourceId = CursorUtil.getColumnIndex(_cursor, "resourceId");
        final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndex(_cursor, "resourceRole");
        final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndex(_cursor, "resourceUIStatus");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndex(_cursor, "size");
        final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndex(_cursor, "userDownload");
        final int _tmpId;
        // A missing id column gives 0. A present column is read with getInt without any isNull
        // check, and the same holds for every int and float field below.
        if (_cursorIndexOfId == -1) {
            _tmpId = 0;
        } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpBookId;
        // String fields are tested twice: -1 for a column absent from the result, and isNull for a
        // column that is present but holds NULL. Either case gives a Java null.
        if (_cursorIndexOfBookId == -1 || _cursor.isNull(_cursorIndexOfBookId)) {
            _tmpBookId = null;
        } else {
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpContent;
        if (_cursorIndexOfContent == -1 || _cursor.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
        } else {
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpContentType;
        if (_cursorIndexOfContentType == -1 || _cursor.isNull(_cursorIndexOfContentType)) {
            _tmpContentType = null;
        } else {
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        }
        final int _tmpDownloadAllowed;
        if (_cursorIndexOfDownloadAllowed == -1) {
            _tmpDownloadAllowed = 0;
        } else {
            _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
        }
        final String _tmpDownloadLink;
        if (_cursorIndexOfDownloadLink == -1 || _cursor.isNull(_cursorIndexOfDownloadLink)) {
            _tmpDownloadLink = null;
        } else {
            _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
        }
        final int _tmpDownloadProgress;
        if (_cursorIndexOfDownloadProgress == -1) {
            _tmpDownloadProgress = 0;
        } else {
            _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
        }
        final String _tmpFileType;
        if (_cursorIndexOfFileType == -1 || _cursor.isNull(_cursorIndexOfFileType)) {
            _tmpFileType = null;
        } else {
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        final String _tmpLabel;
        if (_cursorIndexOfLabel == -1 || _cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
        } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final int _tmpLaunchBrowser;
        if (_cursorIndexOfLaunchBrowser == -1) {
            _tmpLaunchBrowser = 0;
        } else {
            _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
        }
        final String _tmpLocalUrl;
        if (_cursorIndexOfLocalUrl == -1 || _cursor.isNull(_cursorIndexOfLocalUrl)) {
            _tmpLocalUrl = null;
        } else {
            _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
        }
        final String _tmpPageNo;
        if (_cursorIndexOfPageNo == -1 || _cursor.isNull(_cursorIndexOfPageNo)) {
            _tmpPageNo = null;
        } else {
            _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
        }
        final String _tmpParentId;
        if (_cursorIndexOfParentId == -1 || _cursor.isNull(_cursorIndexOfParentId)) {
            _tmpParentId = null;
        } else {
            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        }
        final String _tmpRemoteUrl;
        if (_cursorIndexOfRemoteUrl == -1 || _cursor.isNull(_cursorIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
        } else {
            _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
        }
        final int _tmpResourceDownloadStatus;
        if (_cursorIndexOfResourceDownloadStatus == -1) {
            _tmpResourceDownloadStatus = 0;
        } else {
            _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
        }
        final int _tmpResourceExtractionStatus;
        if (_cursorIndexOfResourceExtractionStatus == -1) {
            _tmpResourceExtractionStatus = 0;
        } else {
            _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
        }
        final String _tmpResourceId;
        if (_cursorIndexOfResourceId == -1 || _cursor.isNull(_cursorIndexOfResourceId)) {
            _tmpResourceId = null;
        } else {
            _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
        }
        final int _tmpResourceRole;
        if (_cursorIndexOfResourceRole == -1) {
            _tmpResourceRole = 0;
        } else {
            _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
        }
        final int _tmpResourceUIStatus;
        if (_cursorIndexOfResourceUIStatus == -1) {
            _tmpResourceUIStatus = 0;
        } else {
            _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
        }
        final float _tmpSize;
        // A missing size column gives 0.0F. Otherwise getFloat narrows the stored value to float.
        if (_cursorIndexOfSize == -1) {
            _tmpSize = 0.0F;
        } else {
            _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
        }
        final int _tmpUserDownload;
        if (_cursorIndexOfUserDownload == -1) {
            _tmpUserDownload = 0;
        } else {
            _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
        }
        // The values are passed in column-list order. Java checks only the types, so swapping two
        // String neighbours such as content and contentType would compile and silently mix up the
        // fields.
        return new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
    }

    /**
     * Returns the distinct contentType values of rows that belong to bookId, have a resourceRole
     * in the given list, and have a remoteUrl that is neither NULL nor empty, sorted ascending. A
     * NULL contentType counts as one distinct value, and SQLite sorts it first in ascending order.
     */
    @Override
    public List<String> getResourceIdsByRole(String bookId, List<Integer> resourceRole) {
        // The SQL is assembled piece by piece because the number of ? in the IN list depends on
        // the size of the caller's list.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct contentType from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        // The list size fixes both the number of placeholders and the argument count. An empty
        // list yields IN (), which SQLite accepts and which matches no row, so the result is an
        // empty list.
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and (remoteUrl != '' and remoteUrl not null) ORDER BY contentType ASC");
        final String _sql = _stringBuilder.toString();
        // One slot for bookId plus one per role. For example, roles [1, 4] give "bookId=? and
        // resourceRole IN (?,?)" and an argument count of 3.
        final int _argCount = 1 + _inputSize;
        // acquire takes a query object from Room's pool with room for _argCount bindings.
        // release() in the finally block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null bookId binds NULL, and bookId = NULL is never true, so no row matches and the
        // list comes back empty.
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // Role values start at position 2, right after bookId. With [1, 4], 1 goes to position 2
        // and 4 to position 3.
        _argIndex = 2;
        for (Integer _item : resourceRole) {
            // A null element binds NULL. NULL never equals any role, so that slot matches nothing,
            // while the other roles still match.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // This is Room's guard against running a blocking query from a coroutine context inherited
        // from a suspending transaction. It throws instead of querying, and it runs after binding
        // but before the cursor is opened.
        database.assertNotSuspendingTransaction();
        // This method owns the returned cursor and closes it in the finally block below.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getCount() sizes the list up front to the number of result rows.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                // Column 0 is the only selected column. A NULL contentType is added to the list as
                // a Java null rather than skipped.
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getString(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before release() runs on the statement, and both happen even when
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the distinct pageNo values of rows for bookId whose resourceRole is in the list.
     * Rows whose pageNo or remoteUrl is NULL or empty are left out. There is no ORDER BY, so the
     * order of the list is whatever SQLite produces.
     */
    @Override
    public List<String> getResourceTypesByRole(String bookId, List<Integer> resourceRole) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct pageNo from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The pageNo filter keeps NULL and empty pages out of the result, so each returned entry
        // is a non-empty string.
        _stringBuilder.append(") and (pageNo != '' and pageNo not null) and (remoteUrl != '' and remoteUrl not null)");
        final String _sql = _stringBuilder.toString();
        // For example, three roles give 1 + 3 = 4 arguments, with bookId at position 1 and the
        // roles at 2, 3 and 4.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null bookId binds NULL, which matches no row, so the result is empty.
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // Roles are bound from position 2 onward, one per list element, in the list's own order.
        _argIndex = 2;
        for (Integer _item : resourceRole) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        // The cursor is closed and the pooled query released in the finally block, so both happen
        // even if reading a row throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getString(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the distinct contentType values of rows for bookId whose pageNo is one of the given
     * pages and whose remoteUrl is set and non-empty, sorted ascending.
     */
    @Override
    public List<String> getPageResourceIds(String bookId, List<String> pageNo) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct contentType from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and pageNo IN (");
        // Each page is bound with bindString, so the stored pageNo is compared with that text. An
        // empty pages list gives IN () and so an empty result.
        final int _inputSize = pageNo.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and (remoteUrl != '' and remoteUrl not null) ORDER BY contentType ASC");
        final String _sql = _stringBuilder.toString();
        // For example, pages ["3", "4"] give 3 arguments: bookId fills position 1, "3" fills 2 and
        // "4" fills 3.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // Pages start at position 2, right after bookId.
        _argIndex = 2;
        // A null page takes the bindNull branch. Like any NULL in an IN list, it can never match a row.
        for (String _item : pageNo) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // A NULL contentType still appears in the result as one null entry. Since it is the
            // smallest value in ascending order, it comes first.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getString(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the distinct contentType values for bookId among rows whose resourceRole is in one
     * list and whose contentType is in the other, with remoteUrl set and non-empty, sorted
     * ascending. In effect this is the subset of the given content types present for those roles.
     * An empty list on either side gives an empty result.
     */
    @Override
    public List<String> getContentTypesByRole(String bookId, List<Integer> resourceRole,
            List<String> contentType) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct contentType from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // A second IN list follows the first, so all of its placeholders come after every role
        // placeholder.
        _stringBuilder.append(") and contentType IN (");
        final int _inputSize_1 = contentType.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") and (remoteUrl != '' and remoteUrl not null) ORDER BY contentType ASC");
        final String _sql = _stringBuilder.toString();
        // For example, roles [1, 2] and types ["a", "b", "c"] give 1 + 2 + 3 = 6 arguments.
        final int _argCount = 1 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        for (Integer _item : resourceRole) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The index is set explicitly past the roles rather than relying on where the loop
        // stopped. With two roles, the first content type goes to position 4 and the others to 5
        // and 6.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : contentType) {
            // A null content type binds NULL and matches no row. The other listed types still
            // match.
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Results are read from column 0 only, the single distinct contentType column.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_2;
                if (_cursor.isNull(0)) {
                    _item_2 = null;
                } else {
                    _item_2 = _cursor.getString(0);
                }
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the distinct resourceDownloadStatus values found among rows of bookId whose id is in
     * the given list, sorted ascending. For example, three matching rows with statuses 2, 0 and 2
     * give [0, 2].
     */
    @Override
    public List<Integer> getChildResourceIds(String bookId, List<String> resourceId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct resourceDownloadStatus from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and id IN (");
        // An empty list gives IN (), which matches nothing, and the result is an empty list.
        final int _inputSize = resourceId.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY resourceDownloadStatus ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        // Each id in the list is bound with bindString, starting at position 2.
        for (String _item : resourceId) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Statuses are collected as Integer objects, so a NULL status can appear in the list
            // as null.
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item_1;
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    // getInt reads the status from column 0, the only selected column.
                    _item_1 = _cursor.getInt(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Works like getChildResourceIds but collects the distinct resourceExtractionStatus values, in
     * ascending order. An empty id list gives IN () and so an empty result.
     */
    @Override
    public List<Integer> getChildItemRowIds(String bookId, List<String> resourceId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct resourceExtractionStatus from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and id IN (");
        final int _inputSize = resourceId.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY resourceExtractionStatus ASC");
        final String _sql = _stringBuilder.toString();
        // For example, five ids give 1 + 5 = 6 arguments: bookId at position 1 and the ids at 2 to
        // 6.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        // The ids are bound as strings in list order. A null element binds NULL and matches no
        // row.
        for (String _item : resourceId) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each distinct status becomes one list entry, and NULL is kept as null.
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item_1;
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getInt(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the average downloadProgress, as an int, over rows of bookId whose id is in the
     * list. SQLite computes AVG, and reading it with getInt drops any fractional part: progress
     * values 40 and 85 average 62.5 and come back as 62.
     */
    @Override
    public int countChildResources(String bookId, List<String> resourceId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select AVG(downloadProgress) as average from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and id IN (");
        final int _inputSize = resourceId.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The query aggregates to a single row with no GROUP BY, so the ORDER BY has only that one
        // row to sort and does not change the value.
        _stringBuilder.append(") ORDER BY resourceDownloadStatus ASC");
        final String _sql = _stringBuilder.toString();
        // One slot for bookId plus one per id. For example, ids ["7", "9"] give 3 arguments.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        for (String _item : resourceId) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // An aggregate without GROUP BY yields one row even when nothing matches. In that case
            // the row holds a NULL average, which is read through getInt rather than through the
            // else branch.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads the row whose id equals the argument, or returns null when there is none. The SQL has
     * no LIMIT, and moveToFirst reads only the first row the cursor returns.
     */
    @Override
    public Resources getResourceByRowId(int id) {
        final String _sql = "select * from Resources where id =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound as given, without nullif, so 0 looks for a stored 0.
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if select * did not return a column with this name. A
            // table missing any of the 21 columns therefore fails here instead of yielding a
            // partial object.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            final Resources _result;
            // moveToFirst returns false for an empty result, and that is how the null return is
            // chosen.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // Integer columns are read with no isNull check, unlike the String columns, which
                // map NULL to a Java null.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                // The 21 values go in the same order as the column list the adapters write.
                _result = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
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
     * Performs the same lookup by id as getResourceByRowId, but limit 1 stops SQLite after the
     * first match. The mapping below repeats the one in getResourceByRowId, so a column change
     * must be made in both.
     */
    @Override
    public Resources loadResourceByRowId(int id) {
        final String _sql = "select * from Resources where id =? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A single bound parameter, so the pooled query was acquired with room for 1 binding.
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            final Resources _result;
            // With no matching row, moveToFirst is false and the method returns null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _result = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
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
     * Returns every distinct contentType for the book among rows with a set, non-empty remoteUrl,
     * sorted ascending. There is no list filter, so the argument count is fixed at 1 and the SQL
     * is a constant string.
     */
    @Override
    public List<String> getResourceIdsForBook(String bookId) {
        final String _sql = "select distinct contentType from Resources where bookId=? and (remoteUrl != '' and remoteUrl not null) ORDER BY contentType ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null bookId binds NULL, which matches no row, so the list comes back empty.
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each distinct value, NULL included, becomes one list entry.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds one row by its resourceId text column. When several rows share a resourceId, limit 1
     * keeps only the first one returned. No match gives null.
     */
    @Override
    public Resources getResourceById(String resourceId) {
        final String _sql = "select * from Resources where resourceId =? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null resourceId binds NULL, which matches no row, so the method then returns null.
        if (resourceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resourceId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            final Resources _result;
            // Only the first row is read, and only when one exists.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _result = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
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
     * Returns full Resources objects for every row whose resourceId is in the list, with no book
     * filter and no ORDER BY. Duplicate ids in the list do not duplicate rows, because IN only
     * tests membership. An empty list gives IN () and an empty result.
     */
    @Override
    public List<Resources> getResourcesByIds(List<String> resourceId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where resourceId IN (");
        final int _inputSize = resourceId.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There is no leading fixed argument here, so the count is just the list size and binding
        // starts at position 1. For example, ["x", "y"] fill positions 1 and 2.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null element binds NULL and matches no row. The other ids are unaffected.
        for (String _item : resourceId) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            // One Resources object is built per cursor row, and the list keeps the cursor's order.
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _item_1 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the distinct non-empty contentType values for bookId and the given roles, leaving
     * out any listed in excludeFields. There is no ORDER BY here and no remoteUrl condition,
     * unlike the other contentType readers.
     */
    @Override
    public List<String> getResourceIdsByContentTypes(String bookId, List<Integer> resourceRole,
            List<String> excludeFields) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct contentType from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // NOT IN with an empty exclusion list is true for every value, so nothing is excluded. A
        // null inside excludeFields makes NOT IN yield NULL or false for every contentType, and
        // the result is then empty.
        _stringBuilder.append(") and (contentType != '' and contentType not null and contentType NOT IN (");
        final int _inputSize_1 = excludeFields.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append("))");
        final String _sql = _stringBuilder.toString();
        // For example, roles [5] and exclusions ["a", "b"] give 1 + 1 + 2 = 4 arguments: bookId at
        // position 1, 5 at 2, "a" at 3 and "b" at 4.
        final int _argCount = 1 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        for (Integer _item : resourceRole) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Exclusions start right after the last role, at 2 + the number of roles.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : excludeFields) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The SQL already drops NULL and empty content types, so each entry read here is a
            // non-empty string.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_2;
                if (_cursor.isNull(0)) {
                    _item_2 = null;
                } else {
                    _item_2 = _cursor.getString(0);
                }
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every row of every book. The statement comes from deleteAllStatement and is handed
     * back through release() in the finally block, so it is returned even when the delete throws.
     */
    @Override
    public void clearResources() {
        // The check runs before acquire, so if it throws, the shared statement is never taken.
        database.assertNotSuspendingTransaction();
        // acquire() hands out the shared compiled DELETE, and the release in the finally block
        // pairs with it.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        // The delete runs inside its own transaction. If the caller already holds a transaction on
        // this database, this one nests inside it.
        database.beginTransaction();
        try {
            // Runs the DELETE with no arguments, removing every row of the table.
            _stmt.executeUpdateDelete();
            // setTransactionSuccessful() is reached only when executeUpdateDelete() completed without throwing.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // endTransaction() and release() both run whether or not the delete succeeded, and endTransaction() runs before the
            // statement is handed back.
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Writes this resource through updateAdapter, inside the same beginTransaction(), setTransactionSuccessful() and endTransaction() bracket as
     * clearResources. The returned int is what updateAdapter.handle reports for the resource.
     */
    @Override
    public int insertResource(final Resources resource) {
        // The check runs before the transaction begins, so a failure leaves no transaction open.
        database.assertNotSuspendingTransaction();
        // beginTransaction pairs with endTransaction in the finally block, and
        // setTransactionSuccessful between them marks the work to be kept.
        database.beginTransaction();
        try {
            // Starts at 0 and adds the count that handle reports. If the resource's id matches no
            // row, the UPDATE changes nothing, no row is created, and 0 is returned.
            int _result= 0;
            // If this call throws, setTransactionSuccessful() is skipped while endTransaction() in the finally still runs.
            _result += updateAdapter.handle(resource);
            database.setTransactionSuccessful();
            // The return sits inside the try block, so the finally block still ends the
            // transaction before the value reaches the caller.
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the distinct pageNo values for bookId where resourceRole and contentType each fall
     * in their own list, pageNo is non-empty, and remoteUrl is set and non-empty. There is no
     * ORDER BY, so the query does not fix the order.
     */
    @Override
    public List<String> getFilteredResourceIds(String bookId, List<Integer> resourceRole,
            List<String> contentType) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select distinct pageNo from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and contentType IN (");
        final int _inputSize_1 = contentType.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        // NULL and empty pages are filtered out in SQL, so each returned page is a non-empty
        // string.
        _stringBuilder.append(") and (pageNo != '' and pageNo not null) and (remoteUrl != '' and remoteUrl not null)");
        final String _sql = _stringBuilder.toString();
        // For example, roles [1] and types ["a", "b"] give 1 + 1 + 2 = 4 arguments, with the types
        // at positions 3 and 4.
        final int _argCount = 1 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        for (Integer _item : resourceRole) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Content types start after the roles, at 2 + the number of roles.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : contentType) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_2;
                if (_cursor.isNull(0)) {
                    _item_2 = null;
                } else {
                    _item_2 = _cursor.getString(0);
                }
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full rows for one book and one contentType whose pageNo is in the list, whose
     * remoteUrl is set and non-empty, and whose label contains keyword.
     */
    @Override
    public List<Resources> searchResourcesByPage(String bookId, String contentType,
            List<String> pageNo, String keyword) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and contentType=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and pageNo IN (");
        final int _inputSize = pageNo.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The keyword is joined into the pattern inside SQL as '%' || ? || '%', so the bound text
        // is not escaped: % and _ in the keyword act as LIKE wildcards. SQLite's LIKE ignores case
        // for ASCII letters by default, and a NULL label never matches.
        _stringBuilder.append(") and (remoteUrl != '' and remoteUrl not null) and label LIKE '%' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '%'");
        final String _sql = _stringBuilder.toString();
        // bookId, contentType and keyword are fixed slots, with the pages between the second and
        // the last. For example, pages ["1", "2"] give 1 + 1 + 2 + 1 = 5 arguments, with the
        // keyword at 3 + 2 = 5.
        final int _argCount = 1 + 1 + _inputSize + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        // A null contentType binds NULL, and contentType = NULL matches no row.
        if (contentType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contentType);
        }
        // Pages start at position 3, after bookId and contentType.
        _argIndex = 3;
        for (String _item : pageNo) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The keyword goes in the last slot, just past the pages.
        _argIndex = 3 + _inputSize;
        // A null keyword makes the whole pattern NULL, LIKE NULL is never true, and the result is
        // empty. An empty keyword gives '%%', which matches every non-NULL label.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            // Rows are read in cursor order, since the query has no ORDER BY.
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _item_1 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full rows for bookId filtered by a role list, a contentType list, a single pageNo
     * and a label substring, with remoteUrl set and non-empty. An empty list on either side gives
     * no rows.
     */
    @Override
    public List<Resources> searchResourcesWithFilters(String bookId, List<Integer> resourceRole,
            String pageNo, String keyword, List<String> contentType) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and contentType IN (");
        final int _inputSize_1 = contentType.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") and pageNo=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and (remoteUrl != '' and remoteUrl not null) and label LIKE '%' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '%'");
        final String _sql = _stringBuilder.toString();
        // For example, roles [1] and types ["a", "b"] give 1 + 1 + 2 + 1 + 1 = 6 arguments: bookId
        // at 1, role at 2, types at 3 and 4, pageNo at 5 and keyword at 6.
        final int _argCount = 1 + _inputSize + _inputSize_1 + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        for (Integer _item : resourceRole) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Content types start after the roles, at 2 + the number of roles.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : contentType) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // pageNo follows both lists, at 2 + roles + types.
        _argIndex = 2 + _inputSize + _inputSize_1;
        // A null pageNo binds NULL, and pageNo = NULL matches no row.
        if (pageNo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageNo);
        }
        // The keyword is the last argument, one position past pageNo.
        _argIndex = 2 + _inputSize + _inputSize_1 + 1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            // One Resources object is created per matching row, in cursor order.
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item_2;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _item_2 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Works like searchResourcesWithFilters without the contentType list: rows for bookId with a
     * role in the list, exactly one pageNo, a set and non-empty remoteUrl, and a label containing
     * keyword.
     */
    @Override
    public List<Resources> searchResourcesByRolePage(String bookId, List<Integer> resourceRole,
            String pageNo, String keyword) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and pageNo=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and (remoteUrl != '' and remoteUrl not null) and label LIKE '%' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '%'");
        final String _sql = _stringBuilder.toString();
        // For example, roles [1, 2, 3] give 1 + 3 + 1 + 1 = 6 arguments, with pageNo at 2 + 3 = 5
        // and the keyword at 6.
        final int _argCount = 1 + _inputSize + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        for (Integer _item : resourceRole) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // pageNo goes right after the last role.
        _argIndex = 2 + _inputSize;
        if (pageNo == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageNo);
        }
        _argIndex = 2 + _inputSize + 1;
        // A null keyword yields a NULL pattern and no rows. An empty keyword matches any non-NULL
        // label.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _item_1 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full rows for bookId whose contentType is not in excludeFields or is NULL, whose
     * pageNo is in the list, whose remoteUrl is set and non-empty, and whose label contains
     * keyword.
     */
    @Override
    public List<Resources> searchResourcesByPages(String bookId, List<String> excludeFields,
            List<String> pageNo, String keyword) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and (contentType NOT IN (");
        final int _inputSize = excludeFields.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The "is null" branch keeps rows with no contentType, which NOT IN alone would drop,
        // because NULL NOT IN (...) is NULL. If excludeFields itself holds a null, NOT IN is never
        // true, and only rows with a NULL contentType pass.
        _stringBuilder.append(") or contentType is null) and (remoteUrl != '' and remoteUrl not null) and pageNo IN (");
        final int _inputSize_1 = pageNo.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") and label LIKE '%' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '%'");
        final String _sql = _stringBuilder.toString();
        // For example, excludeFields ["a"] and pages ["1", "2"] give 1 + 1 + 2 + 1 = 5 arguments:
        // bookId at 1, "a" at 2, pages at 3 and 4, keyword at 5.
        final int _argCount = 1 + _inputSize + _inputSize_1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // Exclusions come first after bookId because NOT IN precedes pageNo IN in the SQL text.
        _argIndex = 2;
        for (String _item : excludeFields) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Pages start right after the exclusions, at 2 + the number of exclusions.
        _argIndex = 2 + _inputSize;
        for (String _item_1 : pageNo) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // The keyword follows both lists, at 2 + exclusions + pages.
        _argIndex = 2 + _inputSize + _inputSize_1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item_2;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _item_2 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full rows for bookId whose contentType is not excluded or is NULL, whose
     * resourceRole is in the list, whose remoteUrl is set and non-empty, and whose label contains
     * keyword.
     */
    @Override
    public List<Resources> searchResourcesByRole(String bookId, List<String> excludeFields,
            List<Integer> resourceRole, String keyword) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and (contentType NOT IN (");
        final int _inputSize = excludeFields.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The role list follows the exclusion list in the SQL text, and the binding order below
        // matches that.
        _stringBuilder.append(") or contentType is null) and resourceRole IN (");
        final int _inputSize_1 = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") and (remoteUrl != '' and remoteUrl not null) and label LIKE '%' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '%'");
        final String _sql = _stringBuilder.toString();
        // For example, two exclusions and roles [3] give 1 + 2 + 1 + 1 = 5 arguments, with the
        // role at position 4 and the keyword at 5.
        final int _argCount = 1 + _inputSize + _inputSize_1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        for (String _item : excludeFields) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Roles start after the exclusions, at 2 + the number of exclusions.
        _argIndex = 2 + _inputSize;
        for (Integer _item_1 : resourceRole) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // The keyword is the last slot, after both lists.
        _argIndex = 2 + _inputSize + _inputSize_1;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item_2;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _item_2 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full rows for bookId with one exact contentType and a resourceRole in the list,
     * whose remoteUrl is set and non-empty and whose label contains keyword.
     */
    @Override
    public List<Resources> searchResourcesByContentType(String bookId, String contentType,
            List<Integer> resourceRole, String keyword) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and contentType=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceRole IN (");
        final int _inputSize = resourceRole.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and (remoteUrl != '' and remoteUrl not null) and label LIKE '%' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '%'");
        final String _sql = _stringBuilder.toString();
        // For example, roles [1, 2] give 1 + 1 + 2 + 1 = 5 arguments, with the keyword at 3 + 2 =
        // 5.
        final int _argCount = 1 + 1 + _inputSize + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        // A null contentType binds NULL, and contentType = NULL matches no row.
        if (contentType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contentType);
        }
        // Roles start at position 3, after bookId and contentType.
        _argIndex = 3;
        for (Integer _item : resourceRole) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The keyword follows the last role.
        _argIndex = 3 + _inputSize;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
            final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
            final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
            final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
            final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
            final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
            final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
            final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpContent;
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null;
                } else {
                    _tmpContent = _cursor.getString(_cursorIndexOfContent);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final int _tmpDownloadAllowed;
                _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                final String _tmpDownloadLink;
                if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                    _tmpDownloadLink = null;
                } else {
                    _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                }
                final int _tmpDownloadProgress;
                _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                final String _tmpFileType;
                if (_cursor.isNull(_cursorIndexOfFileType)) {
                    _tmpFileType = null;
                } else {
                    _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final int _tmpLaunchBrowser;
                _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                final String _tmpLocalUrl;
                if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                    _tmpLocalUrl = null;
                } else {
                    _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                }
                final String _tmpPageNo;
                if (_cursor.isNull(_cursorIndexOfPageNo)) {
                    _tmpPageNo = null;
                } else {
                    _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                }
                final String _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                }
                final String _tmpRemoteUrl;
                if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                    _tmpRemoteUrl = null;
                } else {
                    _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                }
                final int _tmpResourceDownloadStatus;
                _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                final int _tmpResourceExtractionStatus;
                _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                final int _tmpResourceRole;
                _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                final int _tmpResourceUIStatus;
                _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                final float _tmpSize;
                _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                final int _tmpUserDownload;
                _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                _item_1 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs a caller-built query and maps each row through convertCursorToResources, so the query
     * may select fewer than 21 columns. The query object is not released here, because it belongs
     * to the caller.
     */
    @Override
    public List<Resources> queryResourcesByRawQuery(androidx.sqlite.db.SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        // The caller's SupportSQLiteQuery supplies its own argument values when DBUtil runs it.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Resources _item;
                // convertCursorToResources resolves column indices again for every row.
                _item = convertCursorToResources(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Builds and binds the statement once, at the moment this method runs, and hands RxRoom.createFlowable a
     * Callable that queries with it. Changing bookId or the ids list afterwards has no effect on
     * what is queried. Only rows with downloadAllowed other than 1 and userDownload equal to 1 are
     * returned. A NULL downloadAllowed fails the != 1 test as well. Rows come in ascending
     * resourceDownloadStatus, with no tiebreak among rows that share a status.
     */
    @Override
    public Flowable<List<Resources>> observeResourcesByIds(String bookId,
            List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from Resources where bookId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and resourceId IN (");
        // An empty ids list gives IN (), and every emission is then an empty list.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and downloadAllowed != 1 and userDownload = 1 ORDER BY resourceDownloadStatus ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // ids start at position 2, after bookId. For example, ["a", "b"] give an argument count of
        // 3.
        _argIndex = 2;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the table name "Resources" is passed to RxRoom.createFlowable along with the Callable. Queries
        // that read other tables would need their names listed here too.
        return RxRoom.createFlowable(database, false, new String[]{"Resources"}, new Callable<List<Resources>>() {
            @Override
            public List<Resources> call() throws Exception {
                // Each run of call() executes the same bound statement again. The statement is not
                // released after a run, because later change notifications run it again.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
                    final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
                    final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
                    final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
                    final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
                    final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
                    final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
                    final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
                    final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
                    final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
                    final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
                    // Rows are read in cursor order, which the ORDER BY sets to ascending
                    // resourceDownloadStatus.
                    while(_cursor.moveToNext()) {
                        final Resources _item_1;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final int _tmpDownloadAllowed;
                        _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                        final String _tmpDownloadLink;
                        if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                            _tmpDownloadLink = null;
                        } else {
                            _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                        }
                        final int _tmpDownloadProgress;
                        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                        final String _tmpFileType;
                        if (_cursor.isNull(_cursorIndexOfFileType)) {
                            _tmpFileType = null;
                        } else {
                            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                        }
                        final String _tmpLabel;
                        if (_cursor.isNull(_cursorIndexOfLabel)) {
                            _tmpLabel = null;
                        } else {
                            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        }
                        final int _tmpLaunchBrowser;
                        _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                        final String _tmpLocalUrl;
                        if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                            _tmpLocalUrl = null;
                        } else {
                            _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                        }
                        final String _tmpPageNo;
                        if (_cursor.isNull(_cursorIndexOfPageNo)) {
                            _tmpPageNo = null;
                        } else {
                            _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                        }
                        final String _tmpParentId;
                        if (_cursor.isNull(_cursorIndexOfParentId)) {
                            _tmpParentId = null;
                        } else {
                            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                        }
                        final String _tmpRemoteUrl;
                        if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                            _tmpRemoteUrl = null;
                        } else {
                            _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                        }
                        final int _tmpResourceDownloadStatus;
                        _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                        final int _tmpResourceExtractionStatus;
                        _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                        final String _tmpResourceId;
                        if (_cursor.isNull(_cursorIndexOfResourceId)) {
                            _tmpResourceId = null;
                        } else {
                            _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                        }
                        final int _tmpResourceRole;
                        _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                        final int _tmpResourceUIStatus;
                        _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                        final float _tmpSize;
                        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                        final int _tmpUserDownload;
                        _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                        _item_1 = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement outlives every run of call(). Nothing else in this method releases it;
            // release() is reached only here, when this Callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits the caller's query result, mapped row by row, and reruns it when RxRoom reports a
     * change to the Resources table. There is no finalize here, because the query object is the
     * caller's and was not acquired from Room's pool.
     */
    @Override
    public Flowable<List<Resources>> observeResourcesByRawQuery(
            androidx.sqlite.db.SupportSQLiteQuery query) {
        // The false argument means call() is not wrapped in a transaction.
        return RxRoom.createFlowable(database, false, new String[]{"Resources"}, new Callable<List<Resources>>() {
            @Override
            public List<Resources> call() throws Exception {
                // No statement is bound here. The query carries its own arguments and applies them
                // on every run.
                final Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    final List<Resources> _result = new ArrayList<Resources>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Resources _item;
                        _item = convertCursorToResources(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Emits the row whose resourceId matches and reruns the query on each change to the Resources
     * table.
     */
    @Override
    public Flowable<Resources> observeResourceById(String resourceId) {
        // limit 1 picks a single row when several share the resourceId.
        final String _sql = "select * from Resources where resourceId =? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (resourceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resourceId);
        }
        // The statement is bound once above and reused for every emission. The finally block
        // closes each cursor, but not the statement.
        return RxRoom.createFlowable(database, false, new String[]{"Resources"}, new Callable<Resources>() {
            @Override
            public Resources call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
                    final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
                    final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
                    final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
                    final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
                    final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
                    final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
                    final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
                    final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
                    final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
                    final Resources _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final int _tmpDownloadAllowed;
                        _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                        final String _tmpDownloadLink;
                        if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                            _tmpDownloadLink = null;
                        } else {
                            _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                        }
                        final int _tmpDownloadProgress;
                        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                        final String _tmpFileType;
                        if (_cursor.isNull(_cursorIndexOfFileType)) {
                            _tmpFileType = null;
                        } else {
                            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                        }
                        final String _tmpLabel;
                        if (_cursor.isNull(_cursorIndexOfLabel)) {
                            _tmpLabel = null;
                        } else {
                            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        }
                        final int _tmpLaunchBrowser;
                        _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                        final String _tmpLocalUrl;
                        if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                            _tmpLocalUrl = null;
                        } else {
                            _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                        }
                        final String _tmpPageNo;
                        if (_cursor.isNull(_cursorIndexOfPageNo)) {
                            _tmpPageNo = null;
                        } else {
                            _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                        }
                        final String _tmpParentId;
                        if (_cursor.isNull(_cursorIndexOfParentId)) {
                            _tmpParentId = null;
                        } else {
                            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                        }
                        final String _tmpRemoteUrl;
                        if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                            _tmpRemoteUrl = null;
                        } else {
                            _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                        }
                        final int _tmpResourceDownloadStatus;
                        _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                        final int _tmpResourceExtractionStatus;
                        _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                        final String _tmpResourceId;
                        if (_cursor.isNull(_cursorIndexOfResourceId)) {
                            _tmpResourceId = null;
                        } else {
                            _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                        }
                        final int _tmpResourceRole;
                        _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                        final int _tmpResourceUIStatus;
                        _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                        final float _tmpSize;
                        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                        final int _tmpUserDownload;
                        _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                        _result = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                    } else {
                        // No matching row gives a null result from call(). What happens to that
                        // null afterwards depends on RxRoom.createFlowable.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As in observeResourcesByIds, the statement is kept for every rerun and handed back
            // to Room's pool only here.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Observes one row by its numeric id with limit 1, using the same mapping as
     * observeResourceById.
     */
    @Override
    public Flowable<Resources> observeResourceByRowId(int id) {
        final String _sql = "select * from Resources where id =? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound as is, so 0 is compared with a stored 0.
        _statement.bindLong(_argIndex, id);
        // Binding is complete before RxRoom.createFlowable receives the Callable, so no run of call() changes the
        // parameters.
        return RxRoom.createFlowable(database, false, new String[]{"Resources"}, new Callable<Resources>() {
            @Override
            public Resources call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfDownloadAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadAllowed");
                    final int _cursorIndexOfDownloadLink = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLink");
                    final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int _cursorIndexOfLaunchBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "launchBrowser");
                    final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localUrl");
                    final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfRemoteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUrl");
                    final int _cursorIndexOfResourceDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDownloadStatus");
                    final int _cursorIndexOfResourceExtractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceExtractionStatus");
                    final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
                    final int _cursorIndexOfResourceRole = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceRole");
                    final int _cursorIndexOfResourceUIStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUIStatus");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfUserDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "userDownload");
                    final Resources _result;
                    // An empty result gives null, as in observeResourceById.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpContent;
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final int _tmpDownloadAllowed;
                        _tmpDownloadAllowed = _cursor.getInt(_cursorIndexOfDownloadAllowed);
                        final String _tmpDownloadLink;
                        if (_cursor.isNull(_cursorIndexOfDownloadLink)) {
                            _tmpDownloadLink = null;
                        } else {
                            _tmpDownloadLink = _cursor.getString(_cursorIndexOfDownloadLink);
                        }
                        final int _tmpDownloadProgress;
                        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
                        final String _tmpFileType;
                        if (_cursor.isNull(_cursorIndexOfFileType)) {
                            _tmpFileType = null;
                        } else {
                            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                        }
                        final String _tmpLabel;
                        if (_cursor.isNull(_cursorIndexOfLabel)) {
                            _tmpLabel = null;
                        } else {
                            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        }
                        final int _tmpLaunchBrowser;
                        _tmpLaunchBrowser = _cursor.getInt(_cursorIndexOfLaunchBrowser);
                        final String _tmpLocalUrl;
                        if (_cursor.isNull(_cursorIndexOfLocalUrl)) {
                            _tmpLocalUrl = null;
                        } else {
                            _tmpLocalUrl = _cursor.getString(_cursorIndexOfLocalUrl);
                        }
                        final String _tmpPageNo;
                        if (_cursor.isNull(_cursorIndexOfPageNo)) {
                            _tmpPageNo = null;
                        } else {
                            _tmpPageNo = _cursor.getString(_cursorIndexOfPageNo);
                        }
                        final String _tmpParentId;
                        if (_cursor.isNull(_cursorIndexOfParentId)) {
                            _tmpParentId = null;
                        } else {
                            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                        }
                        final String _tmpRemoteUrl;
                        if (_cursor.isNull(_cursorIndexOfRemoteUrl)) {
                            _tmpRemoteUrl = null;
                        } else {
                            _tmpRemoteUrl = _cursor.getString(_cursorIndexOfRemoteUrl);
                        }
                        final int _tmpResourceDownloadStatus;
                        _tmpResourceDownloadStatus = _cursor.getInt(_cursorIndexOfResourceDownloadStatus);
                        final int _tmpResourceExtractionStatus;
                        _tmpResourceExtractionStatus = _cursor.getInt(_cursorIndexOfResourceExtractionStatus);
                        final String _tmpResourceId;
                        if (_cursor.isNull(_cursorIndexOfResourceId)) {
                            _tmpResourceId = null;
                        } else {
                            _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                        }
                        final int _tmpResourceRole;
                        _tmpResourceRole = _cursor.getInt(_cursorIndexOfResourceRole);
                        final int _tmpResourceUIStatus;
                        _tmpResourceUIStatus = _cursor.getInt(_cursorIndexOfResourceUIStatus);
                        final float _tmpSize;
                        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
                        final int _tmpUserDownload;
                        _tmpUserDownload = _cursor.getInt(_cursorIndexOfUserDownload);
                        _result = new Resources(_tmpId,_tmpBookId,_tmpContent,_tmpContentType,_tmpDownloadAllowed,_tmpDownloadLink,_tmpDownloadProgress,_tmpFileType,_tmpLabel,_tmpLaunchBrowser,_tmpLocalUrl,_tmpPageNo,_tmpParentId,_tmpRemoteUrl,_tmpResourceDownloadStatus,_tmpResourceExtractionStatus,_tmpResourceId,_tmpResourceRole,_tmpResourceUIStatus,_tmpSize,_tmpUserDownload);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is released only when this Callable is finalized, as in the
            // other Flowable readers.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits the number of rows for bookId whose downloadAllowed is not 1, whose userDownload is 1,
     * and whose resourceDownloadStatus is 2 or 3, counted again whenever the Resources table
     * changes.
     */
    @Override
    public Flowable<Integer> countResources(String bookId) {
        // count(id) counts rows whose id is not NULL. An aggregate with no GROUP BY yields one
        // row, so each run reads a number, and that number is 0 when nothing matches.
        final String _sql = "select count(id) from Resources where bookId=? and downloadAllowed != 1 and userDownload = 1 and resourceDownloadStatus IN (2,3)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        return RxRoom.createFlowable(database, false, new String[]{"Resources"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // The NULL and no-row branches keep the result nullable. With count(), the
                    // first row exists and holds a number.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the single-parameter statement bound at subscription time, as in the other
            // Flowable readers.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists the type converter classes this DAO needs. The list is empty, since every column maps
     * directly to a String, int or float.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
