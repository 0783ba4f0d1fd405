package app.dao.book;

import android.database.Cursor;

import com.dratetia.aqua.bookShelf.model.BookSubscriptionEntity;

import java.util.Collections;
import java.util.List;

import r5.g0_2;
import r5.w_2;
import r5.z_2;
import t5.b_2;

/**
 * Reads and writes the book_subscription table. Parameters are bound by position, so the bind
 * indexes must follow the placeholder order in each SQL string.
 */
public final class BookSubscriptionDaoImpl implements BookSubscriptionDao {
  private final w_2 __db;

  private final r5.k_2<BookSubscriptionEntity> __insertionAdapterOfBookSubscriptionEntity;

  private final g0_2 __preparedStmtOfDeleteAll;

  public BookSubscriptionDaoImpl(w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookSubscriptionEntity = new r5.k_2<BookSubscriptionEntity>(__db) {
      @Override
      public String e() {
        // nullif turns an id of 0 into NULL, so an entity built with id 0 is stored without an
        // explicit id. Any other id is written as given and replaces the row it conflicts with.
        return "INSERT OR REPLACE INTO `book_subscription` (`id`,`subscriptionId`,`bookId`,`isDialogShown`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void i(v5.k_2 stmt, BookSubscriptionEntity value) {
        stmt.M0(1, value.getId());
        if (value.getSubscriptionId() == null) {
          stmt.f1(2);
        } else {
          stmt.C0(2, value.getSubscriptionId());
        }
        if (value.getBookId() == null) {
          stmt.f1(3);
        } else {
          stmt.C0(3, value.getBookId());
        }
        // Nullable Boolean is stored as 1/0 or NULL
        final Integer _tmp;
        _tmp = value.isDialogShown() == null ? null : (value.isDialogShown() ? 1 : 0);
        if (_tmp == null) {
          stmt.f1(4);
        } else {
          stmt.M0(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new g0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM book_subscription";
        return _query;
      }
    };
  }

  @Override
  public long insertSubscription(final BookSubscriptionEntity sub) {
    __db.d();
    __db.e();
    try {
      // C() is reached only if the insert did not throw. j() runs in the finally block either way.
      final long _result = __insertionAdapterOfBookSubscriptionEntity.k(sub);
      __db.C();
      return _result;
    } finally {
      __db.j();
    }
  }

  @Override
  public void clear() {
    __db.d();
    final v5.k_2 _stmt = __preparedStmtOfDeleteAll.b();
    __db.e();
    try {
      _stmt.E();
      __db.C();
    } finally {
      __db.j();
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  @Override
  public boolean isSubscribed(final String bookId, final String subscriptionId) {
    // In(?) with a single value behaves as equality. A null argument matches no row, because NULL
    // never compares equal.
    final String _sql = "Select isDialogShown from book_subscription where bookId In(?) AND subscriptionId In(?)";
    final z_2 _statement = z_2.g(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, bookId);
    }
    _argIndex = 2;
    if (subscriptionId == null) {
      _statement.f1(_argIndex);
    } else {
      _statement.C0(_argIndex, subscriptionId);
    }
    __db.d();
    final Cursor _cursor = b_2.c(__db, _statement, false, null);
    try {
      final boolean _result;
      // Returns the isDialogShown flag of the first matching row, not just whether a row exists,
      // so a missing row and a stored 0 both give false. With no ORDER BY, it is not fixed which
      // duplicate row comes first.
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
      _statement.n();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
