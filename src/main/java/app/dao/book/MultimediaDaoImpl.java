/*
 * Room data-access implementation over two tables, multimedia and multimedia_url, whose rows are
 * filtered by bookId and courseId. List inserts go through entity insertion adapters inside one
 * transaction and return the new row ids. Single-row updates and per-book deletes each reuse one
 * compiled SharedSQLiteStatement, borrowed with acquire and returned in finally after the
 * transaction ends. Reads borrow a pooled RoomSQLiteQuery, bind arguments in placeholder order,
 * and either map cursor rows to entities or read a single COUNT; every read closes its cursor and
 * releases its query in finally. The two tables are written and deleted by separate methods, and
 * each method runs in its own transaction.
 */
package app.dao.book;

import android.database.Cursor;

import com.dratetia.aqua.bookShelf.model.MultimediaEntity;
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity;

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

public final class MultimediaDaoImpl implements MultimediaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MultimediaEntity> __insertionAdapterOfMultimediaEntity;

  private final EntityInsertionAdapter<MultimediaUrlsEntity> __insertionAdapterOfMultimediaUrlsEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloaded;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMultimedia;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMultimediaUrls;

  public MultimediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Writes multimedia rows column by column in the order of the INSERT. The bind indexes 1 to 9
    // must stay aligned with that column list if either one changes.
    this.__insertionAdapterOfMultimediaEntity = new EntityInsertionAdapter<MultimediaEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 goes in as NULL through nullif, so zero is never written to the id column as
        // a value. A nonzero id that already exists is overwritten whole by OR REPLACE.
        return "INSERT OR REPLACE INTO `multimedia` (`id`,`chapterId`,`courseId`,`bookId`,`title`,`type`,`count`,`downloadStatus`,`pageList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultimediaEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getChapterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChapterId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCourseId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        // type, count and downloadStatus are primitives bound directly, so they are never NULL in
        // a row written by this adapter.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getCount());
        stmt.bindLong(8, value.getDownloadStatus());
        if (value.getPageList() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPageList());
        }
      }
    };
    // Same pattern for multimedia_url, but here chapterId comes after bookId, unlike the
    // multimedia column order. The bind indexes therefore differ between the two adapters.
    this.__insertionAdapterOfMultimediaUrlsEntity = new EntityInsertionAdapter<MultimediaUrlsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `multimedia_url` (`id`,`courseId`,`bookId`,`chapterId`,`url`,`page`,`isDownloaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultimediaUrlsEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getCourseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookId());
        }
        if (value.getChapterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getPage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPage());
        }
        final int _tmp;
        // The primitive flag is stored as 1 for true and 0 for false. getMultimediaUrls and
        // getMultimediaIdByUrl read it back by comparing against 0 and 1.
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new status and the second is the row id; a single value in
        // in (?) acts as equality.
        final String _query = "UPDATE multimedia set downloadStatus = (?) where id in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE multimedia_url set isDownloaded = (?) where id in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultimedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every multimedia row of one book in one course. The matching multimedia_url rows
        // are removed only by deleteMultimediaUrls.
        final String _query = "DELETE from multimedia where bookId in (?) AND courseId = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultimediaUrls = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from multimedia_url where bookId in (?) AND courseId = (?)";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertMultimedia(final List<MultimediaEntity> multiList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only if every entity in the list was inserted without throwing. endTransaction() runs in
      // finally either way.
      final List<Long> _result = __insertionAdapterOfMultimediaEntity.insertAndReturnIdsList(multiList);
      __db.setTransactionSuccessful();
      // The returned ids follow the order of multiList, one id per entity.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStatus(final int id, final int status) {
    __db.assertNotSuspendingTransaction();
    // The compiled UPDATE is shared by all callers of this method. It is borrowed here and
    // returned in finally after endTransaction, so this call finishes with it before it is handed
    // back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    // Placeholders are numbered by their position in the SQL, so status binds to 1 and id binds to
    // 2, even though id is the first parameter.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded. An id with no row leaves the table unchanged and
      // raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public List<MultimediaUrlsEntity> getMultimediaUrls(final String bookId, final String courseId,
      final String chapterId, final String page) {
    // All four filters must match. A null argument binds NULL, and a comparison with NULL is never
    // true in SQL, so a null bookId, courseId, chapterId or page yields an empty list.
    final String _sql = "SELECT * FROM multimedia_url where bookId in (?) AND courseId = (?) AND chapterId in (?) AND page in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    _argIndex = 3;
    if (chapterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterId);
    }
    _argIndex = 4;
    if (page == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, page);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A missing column throws at this point.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      // getCount sizes the list to the row count up front. An empty result gives an empty list,
      // not null.
      final List<MultimediaUrlsEntity> _result = new ArrayList<MultimediaUrlsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCourseId;
        // A text column that holds NULL is passed on as null instead of being read with getString.
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpChapterId;
        if (_cursor.isNull(_cursorIndexOfChapterId)) {
          _tmpChapterId = null;
        } else {
          _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpPage;
        if (_cursor.isNull(_cursorIndexOfPage)) {
          _tmpPage = null;
        } else {
          _tmpPage = _cursor.getString(_cursorIndexOfPage);
        }
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
        // Any nonzero stored value reads as true; rows written by the adapter hold only 1 or 0.
        _tmpIsDownloaded = _tmp != 0;
        _result.add(new MultimediaUrlsEntity(_tmpId,_tmpCourseId,_tmpBookId,_tmpChapterId,_tmpUrl,_tmpPage,_tmpIsDownloaded));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMultimediaIdByUrl(final String url) {
    // Returns a count, not an id: the number of multimedia_url rows with this url and isDownloaded
    // = 1. For example, two such rows give 2, and none give 0.
    final String _sql = "SELECT COUNT(id) from multimedia_url where url = (?) AND isDownloaded = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT yields one row even when nothing matches, so the else branch returning 0 covers only
      // an empty cursor.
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

  @Override
  public void updateDownloaded(final int id, final boolean isDownloaded) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloaded.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The boolean is bound as 1 or 0, to match how the insertion adapter stores isDownloaded.
    _tmp = isDownloaded ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloaded.release(_stmt);
    }
  }

  @Override
  public void deleteMultimedia(final String bookId, final String courseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultimedia.acquire();
    int _argIndex = 1;
    // A null bookId or courseId binds NULL, which matches no row, so nothing is deleted.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, courseId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultimedia.release(_stmt);
    }
  }

  @Override
  public List<Long> insertMultimediaUrls(final List<MultimediaUrlsEntity> urls) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All urls are written in one transaction. An exception on any entity skips
      // setTransactionSuccessful, so endTransaction rolls back the whole list and none of the rows
      // are kept.
      final List<Long> _result = __insertionAdapterOfMultimediaUrlsEntity.insertAndReturnIdsList(urls);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMultimediaUrls(final String bookId, final String courseId) {
    __db.assertNotSuspendingTransaction();
    // Clears the multimedia_url rows for one book and course in a transaction of its own, separate
    // from deleteMultimedia.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultimediaUrls.acquire();
    int _argIndex = 1;
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, courseId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultimediaUrls.release(_stmt);
    }
  }

  @Override
  public List<MultimediaEntity> getMultimedia(final String bookId, final String courseId) {
    // bookId uses in (?) and courseId uses =, which behave the same for one bound value. Null
    // arguments match no row and give an empty list.
    final String _sql = "SELECT * FROM multimedia where bookId in (?) AND courseId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfPageList = CursorUtil.getColumnIndexOrThrow(_cursor, "pageList");
      final List<MultimediaEntity> _result = new ArrayList<MultimediaEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChapterId;
        if (_cursor.isNull(_cursorIndexOfChapterId)) {
          _tmpChapterId = null;
        } else {
          _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        }
        final String _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        // type, count and downloadStatus are read with getInt without a null check, which matches
        // the adapter: it always binds these columns.
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        final String _tmpPageList;
        if (_cursor.isNull(_cursorIndexOfPageList)) {
          _tmpPageList = null;
        } else {
          _tmpPageList = _cursor.getString(_cursorIndexOfPageList);
        }
        _result.add(new MultimediaEntity(_tmpId,_tmpChapterId,_tmpCourseId,_tmpBookId,_tmpTitle,_tmpType,_tmpCount,_tmpDownloadStatus,_tmpPageList));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countMultimedia(final String bookId, final String courseId) {
    // Counts this book's multimedia rows in the course whose count column is above zero, leaving
    // out rows with a count of 0 or less. For rows with counts 3, 0 and 1, the result is 2.
    final String _sql = "SELECT COUNT(id) from multimedia where bookId in (?) AND courseId = (?) AND count > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  @Override
  public int countByStatus(final String bookId, final String courseId, final int status) {
    final String _sql = "SELECT COUNT(id) from multimedia where downloadStatus = (?) AND bookId in (?) AND courseId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // status appears first in the SQL, so it binds to placeholder 1, ahead of bookId and courseId.
    // For example, rows with downloadStatus 2, 2 and 0 for the same book and course give 2 when
    // status is 2.
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
   * No column of either table needs a type converter, so Room receives an empty, immutable list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
