package app.bookhistory.dao;

import android.database.Cursor;

import com.melvivik.vegareader.db.entities.RecentHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.f_2;
import r5.d0_2;
import r5.g0_2;
import r5.j_2;
import r5.k_2;
import r5.w_2;
import r5.z_2;
import t5.a_2;
import t5.b_2;

/**
 * Maps RecentHistory objects to a twelve-column table. The insert and update SQL list the columns
 * in one order, and the binders fill positions 1 to 12 in that order; adding a column means
 * changing both together.
 */
public final class RecentHistoryDaoImpl implements RecentHistoryDao {
  private final w_2 __db;

  private final k_2<RecentHistory> __insertionAdapterOfRecentHistory;

  private final j_2<RecentHistory> __deletionAdapterOfRecentHistory;

  private final j_2<RecentHistory> __updateAdapterOfRecentHistory;

  private final g0_2 __preparedStmtOfDeactivate;

  private final g0_2 __preparedStmtOfDeleteOld;

  public RecentHistoryDaoImpl(w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentHistory = new k_2<RecentHistory>(__db) {
      @Override
      public String e() {
        // OR REPLACE, unlike the update below, removes any row that conflicts on a unique key and
        // inserts this one, so re-inserting an existing id overwrites every column, including
        // isActive.
        return "INSERT OR REPLACE INTO `RecentHistory` (`id`,`productId`,`pageId`,`pageNumber`,`chapterId`,`chapterIndex`,`chapterName`,`mainChapterName`,`bookType`,`courseId`,`lastAccessTime`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Every nullable field binds NULL at its own position instead of being skipped, so later
      // positions never shift.
      @Override
      public void i(v5.k_2 stmt, RecentHistory value) {
        if (value.getId() == null) {
          stmt.f1(1);
        } else {
          stmt.M0(1, value.getId());
        }
        if (value.getProductId() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getProductId());
        }
        if (value.getPageId() == null) {
          stmt.f1(3);
        } else {
          stmt.C0(3, value.getPageId());
        }
        if (value.getPageNumber() == null) {
          stmt.f1(4);
        } else {
          stmt.C0(4, value.getPageNumber());
        }
        if (value.getChapterId() == null) {
          stmt.f1(5);
        } else {
          stmt.C0(5, value.getChapterId());
        }
        if (value.getChapterIndex() == null) {
          stmt.f1(6);
        } else {
          stmt.C0(6, value.getChapterIndex());
        }
        if (value.getChapterName() == null) {
          stmt.f1(7);
        } else {
          stmt.C0(7, value.getChapterName());
        }
        if (value.getMainChapterName() == null) {
          stmt.f1(8);
        } else {
          stmt.C0(8, value.getMainChapterName());
        }
        if (value.getBookType() == null) {
          stmt.f1(9);
        } else {
          stmt.C0(9, value.getBookType());
        }
        if (value.getCourseId() == null) {
          stmt.f1(10);
        } else {
          stmt.C0(10, value.getCourseId());
        }
        stmt.M0(11, value.getLastAccessTime());
        // isActive is stored as 1 or 0, and a null Boolean stays NULL. Rows holding NULL are never
        // returned by the isActive = 1 queries in getByProduct and observeByProduct.
        final Integer _tmp;
        if (value.isActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.isActive() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.f1(12);
        } else {
          stmt.M0(12, _tmp);
        }
      }
    };
    this.__deletionAdapterOfRecentHistory = new j_2<RecentHistory>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `RecentHistory` WHERE `id` = ?";
      }

      @Override
      public void i(v5.k_2 stmt, RecentHistory value) {
        // A null id binds NULL, and id = NULL matches no row, so deleting such an object removes
        // nothing.
        if (value.getId() == null) {
          stmt.f1(1);
        } else {
          stmt.M0(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfRecentHistory = new j_2<RecentHistory>(__db) {
      @Override
      public String e() {
        // Thirteen positions: the twelve columns, then the WHERE id. OR ABORT stops the statement
        // on a key conflict instead of replacing rows as the insert does.
        return "UPDATE OR ABORT `RecentHistory` SET `id` = ?,`productId` = ?,`pageId` = ?,`pageNumber` = ?,`chapterId` = ?,`chapterIndex` = ?,`chapterName` = ?,`mainChapterName` = ?,`bookType` = ?,`courseId` = ?,`lastAccessTime` = ?,`isActive` = ? WHERE `id` = ?";
      }

      @Override
      public void i(v5.k_2 stmt, RecentHistory value) {
        if (value.getId() == null) {
          stmt.f1(1);
        } else {
          stmt.M0(1, value.getId());
        }
        if (value.getProductId() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getProductId());
        }
        if (value.getPageId() == null) {
          stmt.f1(3);
        } else {
          stmt.C0(3, value.getPageId());
        }
        if (value.getPageNumber() == null) {
          stmt.f1(4);
        } else {
          stmt.C0(4, value.getPageNumber());
        }
        if (value.getChapterId() == null) {
          stmt.f1(5);
        } else {
          stmt.C0(5, value.getChapterId());
        }
        if (value.getChapterIndex() == null) {
          stmt.f1(6);
        } else {
          stmt.C0(6, value.getChapterIndex());
        }
        if (value.getChapterName() == null) {
          stmt.f1(7);
        } else {
          stmt.C0(7, value.getChapterName());
        }
        if (value.getMainChapterName() == null) {
          stmt.f1(8);
        } else {
          stmt.C0(8, value.getMainChapterName());
        }
        if (value.getBookType() == null) {
          stmt.f1(9);
        } else {
          stmt.C0(9, value.getBookType());
        }
        if (value.getCourseId() == null) {
          stmt.f1(10);
        } else {
          stmt.C0(10, value.getCourseId());
        }
        stmt.M0(11, value.getLastAccessTime());
        final Integer _tmp;
        if (value.isActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.isActive() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.f1(12);
        } else {
          stmt.M0(12, _tmp);
        }
        // Bound from the same getter as position 1, so the key stays the same; a null id matches
        // no row and nothing is updated.
        if (value.getId() == null) {
          stmt.f1(13);
        } else {
          stmt.M0(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeactivate = new g0_2(__db) {
      @Override
      public String e() {
        // A row matches on either productId or courseId. A NULL argument never equals anything, so
        // with one id null only the other column decides; with both null no row changes.
        final String _query = "UPDATE RecentHistory SET isActive = 0 WHERE (productId =? or courseId=?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOld = new g0_2(__db) {
      @Override
      public String e() {
        // The product/course filter appears twice, in the outer DELETE and in the subquery, so
        // five arguments follow: productId, courseId, productId, courseId, count. If any id among
        // the kept rows is NULL, NOT IN is never true and nothing is deleted.
        final String _query = "DELETE FROM RecentHistory where (productId =? or courseId=?) AND id NOT IN (SELECT id from RecentHistory where (productId =? or courseId=?) ORDER BY lastAccessTime DESC LIMIT ?)";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final RecentHistory data) {
    __db.d();
    __db.e();
    try {
      final long _result = __insertionAdapterOfRecentHistory.k(data);
      __db.C();
      return _result;
    } finally {
      __db.j();
    }
  }

  // Marks the given rows inactive instead of removing them.
  @Override
  public void deleteByIds(final List<String> ids) {
    __db.d();
    // The SQL is built on each call because the number of placeholders depends on ids.size(); the
    // loop below must bind exactly that many values, from position 1 in list order.
    final StringBuilder _stringBuilder = t5.d_2.b();
    // Only isActive changes; getByRowId and getByPage still return these rows because they ignore
    // isActive.
    _stringBuilder.append("UPDATE RecentHistory SET isActive = 0 WHERE id IN (");
    final int _inputSize = ids.size();
    t5.d_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final v5.k_2 _stmt = __db.g(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id binds NULL, which an IN list never matches, so that entry changes nothing.
      if (_item == null) {
        _stmt.f1(_argIndex);
      } else {
        _stmt.C0(_argIndex, _item);
      }
      _argIndex++;
    }
    // All arguments are bound before e(); C() runs only if E() returns normally, and j() runs on
    // every path.
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
    }
  }

  // Keeps only the most recently accessed entries of a product or course, up to count.
  @Override
  public void deleteOldest(final String productId, final String courseId, final int count) {
    // Rows found through productId and rows found through courseId share one budget of count.
    // Example: six matching rows and count 3 keep the three latest lastAccessTime values and
    // delete the other three. count 0 deletes every matching row; a negative count removes the
    // LIMIT in SQLite, so nothing is deleted. Rows tied on lastAccessTime at the cut-off are kept
    // or deleted in no defined order.
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfDeleteOld.b();
    int _argIndex = 1;
    // A null productId never matches, so the trim then goes by courseId alone; with both null
    // nothing is deleted.
    if (productId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, productId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, courseId);
    }
    _argIndex = 3;
    if (productId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, productId);
    }
    _argIndex = 4;
    if (courseId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, courseId);
    }
    // count takes the last position because LIMIT comes after both filters in the SQL.
    _argIndex = 5;
    _stmt.M0(_argIndex, count);
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      // Called after j() in finally, so it is reached even when E() throws.
      __preparedStmtOfDeleteOld.h(_stmt);
    }
  }

  @Override
  public RecentHistory getByPage(final String productId, final String courseId, final String pageId) {
    // No isActive filter, so deactivated rows are found too. Without ORDER BY or LIMIT, when
    // several rows share the page only the first one the cursor yields is returned; no match gives
    // null.
    final String _sql = "select * from RecentHistory where (productId =? or courseId=?) and pageId=?";
    final z_2 _statement = z_2.g(_sql, 3);
    int _argIndex = 1;
    // productId and courseId bind as in deleteOldest: a null one never matches, leaving the other
    // to decide.
    if (productId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, productId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, courseId);
    }
    _argIndex = 3;
    if (pageId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, pageId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfProductId = a_2.d(_cursor, "productId");
      final int _cursorIndexOfPageId = a_2.d(_cursor, "pageId");
      final int _cursorIndexOfPageNumber = a_2.d(_cursor, "pageNumber");
      final int _cursorIndexOfChapterId = a_2.d(_cursor, "chapterId");
      final int _cursorIndexOfChapterIndex = a_2.d(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = a_2.d(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = a_2.d(_cursor, "mainChapterName");
      final int _cursorIndexOfBookType = a_2.d(_cursor, "bookType");
      final int _cursorIndexOfCourseId = a_2.d(_cursor, "courseId");
      final int _cursorIndexOfLastAccessTime = a_2.d(_cursor, "lastAccessTime");
      final int _cursorIndexOfIsActive = a_2.d(_cursor, "isActive");
      final RecentHistory _result;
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
        // lastAccessTime is read as a long with no null check, unlike every other column here.
        _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        // A NULL isActive reads as null, not false; any nonzero integer reads as true.
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        _result = new RecentHistory(_tmpId,_tmpProductId,_tmpPageId,_tmpPageNumber,_tmpChapterId,_tmpChapterIndex,_tmpChapterName,_tmpMainChapterName,_tmpBookType,_tmpCourseId,_tmpLastAccessTime,_tmpIsActive);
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
  public f_2<List<RecentHistory>> observeByProduct(final String productId) {
    // Same SQL as getByProduct; keep the two in step. At most three active rows, newest
    // lastAccessTime first; rows whose isActive is 0 or NULL are left out.
    final String _sql = "select * from RecentHistory where productId=? and isActive = 1 ORDER BY lastAccessTime DESC limit 3";
    final z_2 _statement = z_2.g(_sql, 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, productId);
    }
    // call() uses _statement after this method has returned, so n() is left to finalize rather
    // than a finally block here.
    return d0_2.a(__db, false, new String[] {"RecentHistory"}, new Callable<List<RecentHistory>>() {
      @Override
      public List<RecentHistory> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfProductId = a_2.d(_cursor, "productId");
          final int _cursorIndexOfPageId = a_2.d(_cursor, "pageId");
          final int _cursorIndexOfPageNumber = a_2.d(_cursor, "pageNumber");
          final int _cursorIndexOfChapterId = a_2.d(_cursor, "chapterId");
          final int _cursorIndexOfChapterIndex = a_2.d(_cursor, "chapterIndex");
          final int _cursorIndexOfChapterName = a_2.d(_cursor, "chapterName");
          final int _cursorIndexOfMainChapterName = a_2.d(_cursor, "mainChapterName");
          final int _cursorIndexOfBookType = a_2.d(_cursor, "bookType");
          final int _cursorIndexOfCourseId = a_2.d(_cursor, "courseId");
          final int _cursorIndexOfLastAccessTime = a_2.d(_cursor, "lastAccessTime");
          final int _cursorIndexOfIsActive = a_2.d(_cursor, "isActive");
          // Sized from the cursor's row count; with no active rows the list is empty, never null.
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.n();
      }
    });
  }

  @Override
  public RecentHistory getByRowId(final String rowId) {
    // rowId is bound as text while id is read back with getInt; whether the text matches depends
    // on the id column's declared affinity in SQLite. Deactivated rows are returned too, and no
    // match gives null.
    final String _sql = "select * from RecentHistory where id=?";
    final z_2 _statement = z_2.g(_sql, 1);
    int _argIndex = 1;
    if (rowId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, rowId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfProductId = a_2.d(_cursor, "productId");
      final int _cursorIndexOfPageId = a_2.d(_cursor, "pageId");
      final int _cursorIndexOfPageNumber = a_2.d(_cursor, "pageNumber");
      final int _cursorIndexOfChapterId = a_2.d(_cursor, "chapterId");
      final int _cursorIndexOfChapterIndex = a_2.d(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = a_2.d(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = a_2.d(_cursor, "mainChapterName");
      final int _cursorIndexOfBookType = a_2.d(_cursor, "bookType");
      final int _cursorIndexOfCourseId = a_2.d(_cursor, "courseId");
      final int _cursorIndexOfLastAccessTime = a_2.d(_cursor, "lastAccessTime");
      final int _cursorIndexOfIsActive = a_2.d(_cursor, "isActive");
      final RecentHistory _result;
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
      _statement.n();
    }
  }

  @Override
  public List<RecentHistory> getByProduct(final String productId) {
    // Blocking counterpart of observeByProduct with the same SQL; returns up to three active rows,
    // newest first, or an empty list, never null.
    final String _sql = "select * from RecentHistory where productId=? and isActive = 1 ORDER BY lastAccessTime DESC limit 3";
    final z_2 _statement = z_2.g(_sql, 1);
    int _argIndex = 1;
    if (productId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, productId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfProductId = a_2.d(_cursor, "productId");
      final int _cursorIndexOfPageId = a_2.d(_cursor, "pageId");
      final int _cursorIndexOfPageNumber = a_2.d(_cursor, "pageNumber");
      final int _cursorIndexOfChapterId = a_2.d(_cursor, "chapterId");
      final int _cursorIndexOfChapterIndex = a_2.d(_cursor, "chapterIndex");
      final int _cursorIndexOfChapterName = a_2.d(_cursor, "chapterName");
      final int _cursorIndexOfMainChapterName = a_2.d(_cursor, "mainChapterName");
      final int _cursorIndexOfBookType = a_2.d(_cursor, "bookType");
      final int _cursorIndexOfCourseId = a_2.d(_cursor, "courseId");
      final int _cursorIndexOfLastAccessTime = a_2.d(_cursor, "lastAccessTime");
      final int _cursorIndexOfIsActive = a_2.d(_cursor, "isActive");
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
      _cursor.close();
      _statement.n();
    }
  }
}
