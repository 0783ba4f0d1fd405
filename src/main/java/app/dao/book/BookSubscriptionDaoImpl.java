/*
 * Room data-access implementation for the book_subscription table. It writes one subscription row
 * at a time, deletes all rows, and reports whether the row for a given book and subscription has a
 * nonzero dialog flag. Each write runs inside a transaction on the shared RoomDatabase and ends
 * that transaction in finally. The read borrows a pooled query, binds its arguments in placeholder
 * order, and closes the cursor and releases the query in finally.
 */
package app.dao.book;

import android.database.Cursor;

import com.dratetia.aqua.bookShelf.model.BookSubscriptionEntity;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public final class BookSubscriptionDaoImpl implements BookSubscriptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookSubscriptionEntity> __insertionAdapterOfBookSubscriptionEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BookSubscriptionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookSubscriptionEntity = new EntityInsertionAdapter<BookSubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a zero id writes no value to the id column. A
        // nonzero id that already exists is overwritten by OR REPLACE.
        return "INSERT OR REPLACE INTO `book_subscription` (`id`,`subscriptionId`,`bookId`,`isDialogShown`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSubscriptionEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSubscriptionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubscriptionId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookId());
        }
        // Nullable Boolean is stored as 1/0 or NULL
        final Integer _tmp;
        _tmp = value.isDialogShown() == null ? null : (value.isDialogShown() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM book_subscription";
        return _query;
      }
    };
  }

  @Override
  public long insertSubscription(final BookSubscriptionEntity sub) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only if the insert did not throw. endTransaction() runs in the finally block either way.
      final long _result = __insertionAdapterOfBookSubscriptionEntity.insertAndReturnId(sub);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared compiled DELETE is borrowed here and given back in finally, only after
    // endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public boolean isSubscribed(final String bookId, final String subscriptionId) {
    // Each In(?) clause holds one value and acts as equality. A null argument binds NULL, which
    // matches no row, so the result is false.
    final String _sql = "Select isDialogShown from book_subscription where bookId In(?) AND subscriptionId In(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as it is, without being copied; null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // Only the first matching row is read: no row gives false, and a stored 1 gives true.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No column needs a type converter, so Room receives an empty, immutable list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
