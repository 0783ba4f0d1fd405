/*
 * Stores and queries reading-history rows in the RecentHistory table, one per visited page of a
 * product or course, each with a last access time and a nullable active flag. The constructor
 * compiles the insert, delete-by-id, update, deactivate and trim statements once against the
 * shared RoomDatabase. insert, deleteByIds and deleteOldest each run their statement inside its
 * own transaction. Reads build a RoomSQLiteQuery per call, map each cursor row back into a
 * RecentHistory by column name and release the query afterwards. observeByProduct instead hands
 * its query to RxRoom, which re-runs it on table changes. Every path turns the Boolean isActive
 * into 1, 0 or NULL on write and back on read.
 */
package app.bookhistory.dao;

import androidx.room.util.StringUtil;

import android.database.Cursor;

import com.melvivik.vegareader.db.entities.RecentHistory;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class RecentHistoryDaoImpl implements RecentHistoryDao {
  /**
   * Database handle shared by every statement below; all compiled statements belong to it and
   * every write transaction is opened on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentHistory> __insertionAdapterOfRecentHistory;

  private final EntityDeletionOrUpdateAdapter<RecentHistory> __deletionAdapterOfRecentHistory;

  private final EntityDeletionOrUpdateAdapter<RecentHistory> __updateAdapterOfRecentHistory;

  /**
   * Compiled once and handed out through acquire/release, so repeated calls to the same operation
   * reuse one prepared statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeactivate;

  /**
   * Holds the trim query that deleteOldest binds with five arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public RecentHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Compiled once and reused. OR REPLACE means a new row that breaks a uniqueness or primary-key
    // constraint first deletes the clashing old row and then inserts. Writing an entry whose id
    // already exists therefore overwrites that row instead of failing.
    this.__insertionAdapterOfRecentHistory = new EntityInsertionAdapter<RecentHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RecentHistory` (`id`,`productId`,`pageId`,`pageNumber`,`chapterId`,`chapterIndex`,`chapterName`,`mainChapterName`,`bookType`,`courseId`,`lastAccessTime`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentHistory value) {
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
        if (value.getPageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPageId());
        }
        if (value.getPageNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageNumber());
        }
        if (value.getChapterId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterId());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterIndex());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChapterName());
        }
        if (value.getMainChapterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMainChapterName());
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
        // lastAccessTime is a primitive long with no null branch; it is the ordering key for both
        // the trim query and the recent-entries queries.
        stmt.bindLong(11, value.getLastAccessTime());
        // Two-step Boolean mapping: true becomes 1, false becomes 0 and null stays NULL, so a row
        // can be stored with no active state at all. The read paths reverse it by testing the
        // stored integer against 0.
        final Integer _tmp;
        if (value.isActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.isActive() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
      }
    };
    // Deletes by id only; a null id is bound as NULL, id = NULL is never true, and so nothing is
    // removed.
    this.__deletionAdapterOfRecentHistory = new EntityDeletionOrUpdateAdapter<RecentHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RecentHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Rewrites every column of the row picked by the entity's own id; UPDATE OR ABORT turns a
    // constraint clash into an exception instead of replacing another row.
    this.__updateAdapterOfRecentHistory = new EntityDeletionOrUpdateAdapter<RecentHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RecentHistory` SET `id` = ?,`productId` = ?,`pageId` = ?,`pageNumber` = ?,`chapterId` = ?,`chapterIndex` = ?,`chapterName` = ?,`mainChapterName` = ?,`bookType` = ?,`courseId` = ?,`lastAccessTime` = ?,`isActive` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentHistory value) {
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
        if (value.getPageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPageId());
        }
        if (value.getPageNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageNumber());
        }
        if (value.getChapterId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterId());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterIndex());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChapterName());
        }
        if (value.getMainChapterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMainChapterName());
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
        stmt.bindLong(11, value.getLastAccessTime());
        final Integer _tmp;
        if (value.isActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.isActive() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        // Position 13 gets the same id as position 1, so the key itself never changes; a null id
        // matches no row and the update does nothing.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getId());
        }
      }
    };
    // Clears the active flag on every row of a product or course without deleting those rows,
    // which then fall out of the isActive = 1 queries below. The two arguments are joined with or,
    // so a row matching either one is cleared.
    this.__preparedStmtOfDeactivate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE RecentHistory SET isActive = 0 WHERE (productId =? or courseId=?)";
        return _query;
      }
    };
    // Trims one product's or course's history. The subquery collects the ids of the newest rows of
    // that group up to the limit, and the outer DELETE removes every other row of the same group.
    // Its five parameters are product, course, product, course and limit, the order deleteOldest
    // binds them in.
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecentHistory where (productId =? or courseId=?) AND id NOT IN (SELECT id from RecentHistory where (productId =? or courseId=?) ORDER BY lastAccessTime DESC LIMIT ?)";
        return _query;
      }
    };
  }

  /**
   * Empty because the only non-primitive mapping, Boolean isActive, is converted inline to an
   * integer and back.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final RecentHistory data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row written, including when OR REPLACE swapped out an
      // older row.
      final long _result = __insertionAdapterOfRecentHistory.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Marks the given rows inactive instead of removing them.
  @Override
  public void deleteByIds(final List<String> ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is rebuilt on each call because the placeholder count follows the list size: three
    // ids give IN (?,?,?). An empty list gives IN (), which SQLite accepts and which matches no
    // row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE RecentHistory SET isActive = 0 WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than held in a SharedSQLiteStatement, since the text changes with
    // each list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binding runs from position 1 in list order. A null element is bound as NULL, which never
    // satisfies IN, so it marks nothing, though the other ids still apply.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // All arguments are bound before beginTransaction(); setTransactionSuccessful() runs only if executeUpdateDelete() returns normally, and endTransaction() runs on
    // every path.
    __db.beginTransaction();
    try {
      // The returned count of changed rows is discarded; ids with no matching row are passed over
      // without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Keeps only the most recently accessed entries of a product or course, up to count.
  @Override
  public void deleteOldest(final String productId, final String courseId, final int count) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled DELETE, which must be handed back with release() before the next
    // call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    // productId and courseId are each bound twice: positions 1 and 2 feed the outer DELETE and
    // positions 3 and 4 feed the subquery, so both select the same group. A null argument matches
    // nothing on its side of the or; with both null no row is deleted.
    int _argIndex = 1;
    if (productId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, courseId);
    }
    _argIndex = 3;
    if (productId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, productId);
    }
    _argIndex = 4;
    if (courseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, courseId);
    }
    // Take five rows of one product with access times 10, 20, 30, 40 and 50, and count 3: rows 50,
    // 40 and 30 stay, and rows 10 and 20 are deleted. Count 0 empties the subquery, so every row
    // of the group is deleted. SQLite reads a negative limit as no limit, so a negative count
    // deletes nothing.
    _argIndex = 5;
    _stmt.bindLong(_argIndex, count);
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Called after endTransaction() in finally, so it is reached even when executeUpdateDelete() throws.
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  public RecentHistory getByPage(final String productId, final String courseId, final String pageId) {
    // Matches on product or course, then on page. isActive is not checked, so a deactivated entry
    // is still found. When several rows match, the first row of the unordered result is returned;
    // a null pageId never matches, giving null.
    final String _sql = "select * from RecentHistory where (productId =? or courseId=?) and pageId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 3;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name so the mapping does not depend on the table's column
      // order; a missing column throws instead of misreading a field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final RecentHistory _result;
      // moveToFirst() is false when nothing matched, and the method then returns null.
      if(_cursor.moveToFirst()) {
        // id is nullable in the entity, so a NULL id cell is read as null rather than the 0 that
        // getInt would give.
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
        final String _tmpPageId;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPageId = null;
        } else {
          _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        }
        final String _tmpPageNumber;
        if (_cursor.isNull(_cursorIndexOfPageNumber)) {
          _tmpPageNumber = null;
        } else {
          _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
        }
        final String _tmpChapterId;
        if (_cursor.isNull(_cursorIndexOfChapterId)) {
          _tmpChapterId = null;
        } else {
          _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        }
        final String _tmpChapterIndex;
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _tmpChapterIndex = null;
        } else {
          _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        final String _tmpChapterName;
        if (_cursor.isNull(_cursorIndexOfChapterName)) {
          _tmpChapterName = null;
        } else {
          _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        }
        final String _tmpMainChapterName;
        if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
          _tmpMainChapterName = null;
        } else {
          _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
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
        final long _tmpLastAccessTime;
        // lastAccessTime is read without a null check, matching the primitive long it is written
        // from.
        _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        // Reverses the write mapping: NULL gives null, 0 gives false, and any other number, such
        // as 1 or 2, gives true.
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        _result = new RecentHistory(_tmpId,_tmpProductId,_tmpPageId,_tmpPageNumber,_tmpChapterId,_tmpChapterIndex,_tmpChapterName,_tmpMainChapterName,_tmpBookType,_tmpCourseId,_tmpLastAccessTime,_tmpIsActive);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<RecentHistory>> observeByProduct(final String productId) {
    // Only productId is matched here, not courseId, and only rows with isActive = 1, so rows
    // holding 0 or NULL are left out. Rows come newest access first, at most three of them.
    final String _sql = "select * from RecentHistory where productId=? and isActive = 1 ORDER BY lastAccessTime DESC limit 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // call() uses _statement after this method has returned, so release() is left to finalize rather
    // than a finally block here.
    return RxRoom.createFlowable(__db, false, new String[] {"RecentHistory"}, new Callable<List<RecentHistory>>() {
      // RxRoom runs this on subscription and again after each change to RecentHistory, so the
      // emitted list follows inserts, deactivations and trims. Each run reuses the bound
      // _statement and closes its own cursor.
      @Override
      public List<RecentHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
          final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
          final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
          final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
          final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          // Presized to the cursor count, which the limit keeps at three or fewer; no matching
          // rows emit an empty list.
          final List<RecentHistory> _result = new ArrayList<RecentHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentHistory _item;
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
            final String _tmpPageId;
            if (_cursor.isNull(_cursorIndexOfPageId)) {
              _tmpPageId = null;
            } else {
              _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            }
            final String _tmpPageNumber;
            if (_cursor.isNull(_cursorIndexOfPageNumber)) {
              _tmpPageNumber = null;
            } else {
              _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
            }
            final String _tmpChapterId;
            if (_cursor.isNull(_cursorIndexOfChapterId)) {
              _tmpChapterId = null;
            } else {
              _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
            }
            final String _tmpChapterIndex;
            if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
              _tmpChapterIndex = null;
            } else {
              _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
            }
            final String _tmpChapterName;
            if (_cursor.isNull(_cursorIndexOfChapterName)) {
              _tmpChapterName = null;
            } else {
              _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
            }
            final String _tmpMainChapterName;
            if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
              _tmpMainChapterName = null;
            } else {
              _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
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
            final long _tmpLastAccessTime;
            _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
            final Boolean _tmpIsActive;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            }
            // Same 1/0/NULL to true/false/null mapping as the single-row reads.
            _tmpIsActive = _tmp == null ? null : _tmp != 0;
            _item = new RecentHistory(_tmpId,_tmpProductId,_tmpPageId,_tmpPageNumber,_tmpChapterId,_tmpChapterIndex,_tmpChapterName,_tmpMainChapterName,_tmpBookType,_tmpCourseId,_tmpLastAccessTime,_tmpIsActive);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public RecentHistory getByRowId(final String rowId) {
    // The row id arrives as a String and is bound with bindString. A null rowId is bound as NULL,
    // which id = ? never matches, so that call returns null.
    final String _sql = "select * from RecentHistory where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rowId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rowId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final RecentHistory _result;
      // Only the first row is read, and null is returned when the id has no row.
      if(_cursor.moveToFirst()) {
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
        final String _tmpPageId;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPageId = null;
        } else {
          _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        }
        final String _tmpPageNumber;
        if (_cursor.isNull(_cursorIndexOfPageNumber)) {
          _tmpPageNumber = null;
        } else {
          _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
        }
        final String _tmpChapterId;
        if (_cursor.isNull(_cursorIndexOfChapterId)) {
          _tmpChapterId = null;
        } else {
          _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        }
        final String _tmpChapterIndex;
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _tmpChapterIndex = null;
        } else {
          _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        final String _tmpChapterName;
        if (_cursor.isNull(_cursorIndexOfChapterName)) {
          _tmpChapterName = null;
        } else {
          _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        }
        final String _tmpMainChapterName;
        if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
          _tmpMainChapterName = null;
        } else {
          _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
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
        final long _tmpLastAccessTime;
        _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        _result = new RecentHistory(_tmpId,_tmpProductId,_tmpPageId,_tmpPageNumber,_tmpChapterId,_tmpChapterIndex,_tmpChapterName,_tmpMainChapterName,_tmpBookType,_tmpCourseId,_tmpLastAccessTime,_tmpIsActive);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentHistory> getByProduct(final String productId) {
    // One-shot form of observeByProduct's query, with the same product-only filter, active check,
    // newest-first order and limit of three, run once on the calling thread.
    final String _sql = "select * from RecentHistory where productId=? and isActive = 1 ORDER BY lastAccessTime DESC limit 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "mainChapterName");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      // Capacity is the row count, at most three; no matches return an empty list, never null.
      final List<RecentHistory> _result = new ArrayList<RecentHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentHistory _item;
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
        final String _tmpPageId;
        if (_cursor.isNull(_cursorIndexOfPageId)) {
          _tmpPageId = null;
        } else {
          _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        }
        final String _tmpPageNumber;
        if (_cursor.isNull(_cursorIndexOfPageNumber)) {
          _tmpPageNumber = null;
        } else {
          _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
        }
        final String _tmpChapterId;
        if (_cursor.isNull(_cursorIndexOfChapterId)) {
          _tmpChapterId = null;
        } else {
          _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        }
        final String _tmpChapterIndex;
        if (_cursor.isNull(_cursorIndexOfChapterIndex)) {
          _tmpChapterIndex = null;
        } else {
          _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
        }
        final String _tmpChapterName;
        if (_cursor.isNull(_cursorIndexOfChapterName)) {
          _tmpChapterName = null;
        } else {
          _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
        }
        final String _tmpMainChapterName;
        if (_cursor.isNull(_cursorIndexOfMainChapterName)) {
          _tmpMainChapterName = null;
        } else {
          _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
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
        final long _tmpLastAccessTime;
        _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        _item = new RecentHistory(_tmpId,_tmpProductId,_tmpPageId,_tmpPageNumber,_tmpChapterId,_tmpChapterIndex,_tmpChapterName,_tmpMainChapterName,_tmpBookType,_tmpCourseId,_tmpLastAccessTime,_tmpIsActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both sit in finally, so an exception while
      // mapping still returns the query to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
