package app.dao.book;

import android.database.Cursor;

import com.dratetia.aqua.bookShelf.model.MultimediaEntity;
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import r5.g0_2;
import r5.w_2;
import r5.z_2;
import t5.a_2;
import t5.b_2;

/**
 * Reads and writes the multimedia and multimedia_url tables, which are selected by bookId and
 * courseId.
 */
public final class MultimediaDaoImpl implements MultimediaDao {
  private final w_2 __db;

  private final r5.k_2<MultimediaEntity> __insertionAdapterOfMultimediaEntity;

  private final r5.k_2<MultimediaUrlsEntity> __insertionAdapterOfMultimediaUrlsEntity;

  private final g0_2 __preparedStmtOfUpdateStatus;

  private final g0_2 __preparedStmtOfUpdateDownloaded;

  private final g0_2 __preparedStmtOfDeleteMultimedia;

  private final g0_2 __preparedStmtOfDeleteMultimediaUrls;

  public MultimediaDaoImpl(w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMultimediaEntity = new r5.k_2<MultimediaEntity>(__db) {
      @Override
      public String e() {
        // An id of 0 becomes NULL through nullif. Any other id is written as given and replaces
        // the row it conflicts with.
        return "INSERT OR REPLACE INTO `multimedia` (`id`,`chapterId`,`courseId`,`bookId`,`title`,`type`,`count`,`downloadStatus`,`pageList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(v5.k_2 stmt, MultimediaEntity value) {
        stmt.M0(1, value.getId());
        if (value.getChapterId() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getChapterId());
        }
        if (value.getCourseId() == null) {
          stmt.f1(3);
        } else {
          stmt.C0(3, value.getCourseId());
        }
        if (value.getBookId() == null) {
          stmt.f1(4);
        } else {
          stmt.C0(4, value.getBookId());
        }
        if (value.getTitle() == null) {
          stmt.f1(5);
        } else {
          stmt.C0(5, value.getTitle());
        }
        // type, count and downloadStatus are primitives, so they are always bound and never NULL.
        stmt.M0(6, value.getType());
        stmt.M0(7, value.getCount());
        stmt.M0(8, value.getDownloadStatus());
        if (value.getPageList() == null) {
          stmt.f1(9);
        } else {
          stmt.C0(9, value.getPageList());
        }
      }
    };
    this.__insertionAdapterOfMultimediaUrlsEntity = new r5.k_2<MultimediaUrlsEntity>(__db) {
      @Override
      public String e() {
        return "INSERT OR REPLACE INTO `multimedia_url` (`id`,`courseId`,`bookId`,`chapterId`,`url`,`page`,`isDownloaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void i(v5.k_2 stmt, MultimediaUrlsEntity value) {
        stmt.M0(1, value.getId());
        if (value.getCourseId() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getCourseId());
        }
        if (value.getBookId() == null) {
          stmt.f1(3);
        } else {
          stmt.C0(3, value.getBookId());
        }
        if (value.getChapterId() == null) {
          stmt.f1(4);
        } else {
          stmt.C0(4, value.getChapterId());
        }
        if (value.getUrl() == null) {
          stmt.f1(5);
        } else {
          stmt.C0(5, value.getUrl());
        }
        if (value.getPage() == null) {
          stmt.f1(6);
        } else {
          stmt.C0(6, value.getPage());
        }
        final int _tmp;
        // isDownloaded is a primitive, so it is always stored as 1 or 0. The isDownloaded = 1
        // filter in getMultimediaIdByUrl depends on this.
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.M0(7, _tmp);
      }
    };
    this.__preparedStmtOfUpdateStatus = new g0_2(__db) {
      @Override
      public String e() {
        final String _query = "UPDATE multimedia set downloadStatus = (?) where id in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloaded = new g0_2(__db) {
      @Override
      public String e() {
        final String _query = "UPDATE multimedia_url set isDownloaded = (?) where id in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultimedia = new g0_2(__db) {
      @Override
      public String e() {
        // With one parameter, both in (?) and = (?) behave as equality. A null bookId or courseId
        // matches no rows, so nothing is deleted.
        final String _query = "DELETE from multimedia where bookId in (?) AND courseId = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultimediaUrls = new g0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE from multimedia_url where bookId in (?) AND courseId = (?)";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertMultimedia(final List<MultimediaEntity> multiList) {
    __db.d();
    __db.e();
    try {
      // C() is reached only if every entity in the list was inserted without throwing. j() runs in
      // finally either way.
      final List<Long> _result = __insertionAdapterOfMultimediaEntity.l(multiList);
      __db.C();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void updateStatus(final int id, final int status) {
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfUpdateStatus.b();
    int _argIndex = 1;
    // status goes to index 1 and id to index 2 because the SQL names downloadStatus before id.
    // This is the reverse of the parameter order.
    _stmt.M0(_argIndex, status);
    _argIndex = 2;
    _stmt.M0(_argIndex, id);
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      // Handing the statement back sits in finally, so it happens even if execution throws.
      __preparedStmtOfUpdateStatus.h(_stmt);
    }
  }

  @Override
  public List<MultimediaUrlsEntity> getMultimediaUrls(final String bookId, final String courseId,
      final String chapterId, final String page) {
    // There is no ORDER BY, so row order is whatever SQLite returns. A null for any of the four
    // arguments yields an empty list.
    final String _sql = "SELECT * FROM multimedia_url where bookId in (?) AND courseId = (?) AND chapterId in (?) AND page in (?)";
    final z_2 _statement = z_2.g(_sql, 4);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, courseId);
    }
    _argIndex = 3;
    if (chapterId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, chapterId);
    }
    _argIndex = 4;
    if (page == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, page);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the loop does not depend on the table's
      // column order.
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfCourseId = a_2.d(_cursor, "courseId");
      final int _cursorIndexOfBookId = a_2.d(_cursor, "bookId");
      final int _cursorIndexOfChapterId = a_2.d(_cursor, "chapterId");
      final int _cursorIndexOfUrl = a_2.d(_cursor, "url");
      final int _cursorIndexOfPage = a_2.d(_cursor, "page");
      final int _cursorIndexOfIsDownloaded = a_2.d(_cursor, "isDownloaded");
      // The list is sized from the row count. No matching rows gives an empty list, never null.
      final List<MultimediaUrlsEntity> _result = new ArrayList<MultimediaUrlsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
        _tmpIsDownloaded = _tmp != 0;
        _result.add(new MultimediaUrlsEntity(_tmpId,_tmpCourseId,_tmpBookId,_tmpChapterId,_tmpUrl,_tmpPage,_tmpIsDownloaded));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.n();
    }
  }

  @Override
  public int getMultimediaIdByUrl(final String url) {
    // Returns how many rows with this url are marked downloaded, not an id; 0 means none. A null
    // url matches nothing.
    final String _sql = "SELECT COUNT(id) from multimedia_url where url = (?) AND isDownloaded = 1";
    final z_2 _statement = z_2.g(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, url);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT without GROUP BY always yields exactly one row, so the else branch is only a
      // fallback.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.n();
    }
  }

  @Override
  public void updateDownloaded(final int id, final boolean isDownloaded) {
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfUpdateDownloaded.b();
    int _argIndex = 1;
    final int _tmp;
    // true is stored as 1 and false as 0, matching the isDownloaded = 1 test in
    // getMultimediaIdByUrl.
    _tmp = isDownloaded ? 1 : 0;
    _stmt.M0(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.M0(_argIndex, id);
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      __preparedStmtOfUpdateDownloaded.h(_stmt);
    }
  }

  @Override
  public void deleteMultimedia(final String bookId, final String courseId) {
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfDeleteMultimedia.b();
    int _argIndex = 1;
    if (bookId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, courseId);
    }
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      __preparedStmtOfDeleteMultimedia.h(_stmt);
    }
  }

  @Override
  public List<Long> insertMultimediaUrls(final List<MultimediaUrlsEntity> urls) {
    __db.d();
    __db.e();
    try {
      final List<Long> _result = __insertionAdapterOfMultimediaUrlsEntity.l(urls);
      __db.C();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteMultimediaUrls(final String bookId, final String courseId) {
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfDeleteMultimediaUrls.b();
    int _argIndex = 1;
    if (bookId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _stmt.f1(_argIndex);
    } else {
      _stmt.C0(_argIndex, courseId);
    }
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      __preparedStmtOfDeleteMultimediaUrls.h(_stmt);
    }
  }

  @Override
  public List<MultimediaEntity> getMultimedia(final String bookId, final String courseId) {
    final String _sql = "SELECT * FROM multimedia where bookId in (?) AND courseId = (?)";
    final z_2 _statement = z_2.g(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, courseId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfChapterId = a_2.d(_cursor, "chapterId");
      final int _cursorIndexOfCourseId = a_2.d(_cursor, "courseId");
      final int _cursorIndexOfBookId = a_2.d(_cursor, "bookId");
      final int _cursorIndexOfTitle = a_2.d(_cursor, "title");
      final int _cursorIndexOfType = a_2.d(_cursor, "type");
      final int _cursorIndexOfCount = a_2.d(_cursor, "count");
      final int _cursorIndexOfDownloadStatus = a_2.d(_cursor, "downloadStatus");
      final int _cursorIndexOfPageList = a_2.d(_cursor, "pageList");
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
      _statement.n();
    }
  }

  @Override
  public int countMultimedia(final String bookId, final String courseId) {
    // Counts only rows whose count is above 0. Rows with count 0 are excluded, and so are rows
    // with NULL, since NULL > 0 is not true.
    final String _sql = "SELECT COUNT(id) from multimedia where bookId in (?) AND courseId = (?) AND count > 0";
    final z_2 _statement = z_2.g(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, bookId);
    }
    _argIndex = 2;
    if (courseId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, courseId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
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
      _statement.n();
    }
  }

  @Override
  public int countByStatus(final String bookId, final String courseId, final int status) {
    final String _sql = "SELECT COUNT(id) from multimedia where downloadStatus = (?) AND bookId in (?) AND courseId = (?)";
    final z_2 _statement = z_2.g(_sql, 3);
    int _argIndex = 1;
    // status is bound first because downloadStatus = (?) comes first in the SQL, even though it is
    // the last parameter.
    _statement.M0(_argIndex, status);
    _argIndex = 2;
    if (bookId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, bookId);
    }
    _argIndex = 3;
    if (courseId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, courseId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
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
      _statement.n();
    }
  }

  /**
   * Empty because every column is bound and read as a plain string or number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
