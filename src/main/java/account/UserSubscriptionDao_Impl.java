/*
 * Stores and reads subscription rows in the user_subscription table through Room, behind the
 * SubscriptionStore interface. The constructor builds three reusable statement helpers tied to one
 * RoomDatabase: an insert-or-replace adapter, an update adapter keyed by subscriptionId, and a
 * shared delete-all statement. The two write methods and the two load methods return through
 * CoroutinesRoom.execute, so their callers suspend on a Continuation. Every other method blocks on
 * the calling thread. Each read binds its arguments, runs through DBUtil.query, maps the cursor,
 * and then closes the cursor and releases the pooled statement in a finally block. Many filters
 * compare entitlementTier, subscriptionStatus or subscriptionSource without regard to case through
 * collate nocase.
 */
package account;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.dratetia.aqua.auth.model.UserSubscriptionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Implements SubscriptionStore with SQL against the single user_subscription table. The only
 * fields are the database handle and three statement helpers. The constructor builds the helpers
 * once, and each call reuses them.
 */
public final class UserSubscriptionDao_Impl implements SubscriptionStore {
  /**
   * Database handle passed in by the caller. It is used for transactions, for the thread check
   * before blocking calls, and as the target of every cursor query.
   */
  private final RoomDatabase __db;

  /**
   * Writes one entity with INSERT OR REPLACE. Only saveSubscription uses it.
   */
  private final EntityInsertionAdapter<UserSubscriptionEntity> __insertionAdapterOfUserSubscriptionEntity;

  /**
   * Runs the UPDATE matched on subscriptionId. Only updateSubscription uses it.
   */
  private final EntityDeletionOrUpdateAdapter<UserSubscriptionEntity> __updateAdapterOfUserSubscriptionEntity;

  /**
   * Compiled DELETE of every row, reused across calls. Each use takes it with acquire() and must
   * hand it back with release() before another caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearSubscriptions;

  /**
   * Nothing runs against the database here. Each helper only supplies its SQL text through
   * createQuery(), and that text is used when the helper is first needed.
   */
  public UserSubscriptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserSubscriptionEntity = new EntityInsertionAdapter<UserSubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        // On a primary-key or uniqueness conflict, SQLite deletes the clashing row and inserts
        // this one. Saving an entity whose key is already stored therefore overwrites every column
        // of that row instead of failing. The ten placeholders follow the column order listed
        // here, and bind() must use the same order.
        return "INSERT OR REPLACE INTO `user_subscription` (`subscriptionId`,`userId`,`entitlementLevel`,`entitlementTier`,`subscriptionType`,`startDate`,`endDate`,`subscriptionStatus`,`productModelId`,`subscriptionSource`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UserSubscriptionEntity entity) {
        // The ten string properties are bound in column order, 1 through 10. A null property
        // becomes SQL NULL rather than reaching bindString, so a partly filled entity still saves
        // with NULL columns. Example: an entity with only subscriptionId "s1" and userId "u1" set
        // binds those two values at 1 and 2, and NULL at 3 through 10.
        if (entity.getSubscriptionId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSubscriptionId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserId());
        }
        if (entity.getEntitlementLevel() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEntitlementLevel());
        }
        if (entity.getEntitlementTier() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEntitlementTier());
        }
        if (entity.getSubscriptionType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSubscriptionType());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEndDate());
        }
        if (entity.getSubscriptionStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubscriptionStatus());
        }
        if (entity.getProductModelId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getProductModelId());
        }
        if (entity.getSubscriptionSource() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubscriptionSource());
        }
      }
    };
    this.__updateAdapterOfUserSubscriptionEntity = new EntityDeletionOrUpdateAdapter<UserSubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all ten columns, subscriptionId included, on rows whose subscriptionId equals the
        // entity's. Placeholders 1 to 10 carry the new values and placeholder 11 carries the match
        // key. If no row matches, nothing changes and no error is raised. OR ABORT undoes only
        // this statement when it would break a constraint.
        return "UPDATE OR ABORT `user_subscription` SET `subscriptionId` = ?,`userId` = ?,`entitlementLevel` = ?,`entitlementTier` = ?,`subscriptionType` = ?,`startDate` = ?,`endDate` = ?,`subscriptionStatus` = ?,`productModelId` = ?,`subscriptionSource` = ? WHERE `subscriptionId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UserSubscriptionEntity entity) {
        // Uses the same null-to-NULL binding and column order as the insert adapter. A change to
        // the column list has to be made in both bind() methods and both SQL strings, or values
        // land in the wrong columns.
        if (entity.getSubscriptionId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSubscriptionId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserId());
        }
        if (entity.getEntitlementLevel() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEntitlementLevel());
        }
        if (entity.getEntitlementTier() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEntitlementTier());
        }
        if (entity.getSubscriptionType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSubscriptionType());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEndDate());
        }
        if (entity.getSubscriptionStatus() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubscriptionStatus());
        }
        if (entity.getProductModelId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getProductModelId());
        }
        if (entity.getSubscriptionSource() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubscriptionSource());
        }
        // Key for the WHERE clause
        if (entity.getSubscriptionId() == null) {
          // A null subscriptionId binds NULL here. Because a comparison with NULL is never true in
          // SQL, the update then touches no row.
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSubscriptionId());
        }
      }
    };
    this.__preparedStmtOfClearSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row, for every user. It takes no arguments, which is what lets one
        // compiled statement be shared and reused across calls.
        final String _query = "DELETE from user_subscription";
        return _query;
      }
    };
  }

  /**
   * Suspends the caller until the entity is written. The returned Object follows the
   * suspend-function protocol: it is either Unit or the suspended marker. An exception from insert
   * reaches the caller through the continuation. Since setTransactionSuccessful is then skipped,
   * endTransaction rolls the write back.
   */
  @Override
  public Object saveSubscription(final UserSubscriptionEntity entity,
      final Continuation<? super Unit> $completion) {
    // The true argument marks the Callable as transactional work for CoroutinesRoom. The Callable
    // still opens and ends its own transaction explicitly below.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction keeps the single write atomic. It is ended in finally, so a
        // failed insert cannot leave the transaction open on this connection.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserSubscriptionEntity.insert(entity);
          // This line is reached only when the insert did not throw. The finally call to endTransaction() runs
          // on both paths.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspends until the update has run. Unlike saveSubscription, it never adds a row: an entity
   * whose subscriptionId is not stored leaves the table unchanged. The count of changed rows that
   * handle() returns is discarded here.
   */
  @Override
  public Object updateSubscription(final UserSubscriptionEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUserSubscriptionEntity.handle(entity);
          // Reached only after handle() returns. A constraint abort throws before this line, so
          // endTransaction in finally rolls the update back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * This runs on the calling thread. The statement taken from acquire() before the try is passed to release()
   * in the finally block, after endTransaction(), even when execution throws.
   */
  @Override
  public void clearSubscriptions() {
    // Throws IllegalStateException when called from a coroutine context inherited from a
    // suspending Room transaction, but on a thread outside that transaction. In that situation
    // this blocking write could not join the transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSubscriptions.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows and ignores the returned count. An already empty table is not an error;
      // the count is simply zero.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSubscriptions.release(_stmt);
    }
  }

  /**
   * Suspends and returns the row whose subscriptionId matches, or null when there is none. The
   * false flag runs the query outside a transaction, and the cancellation signal lets a cancelled
   * coroutine cancel the running query. A null subscriptionId binds NULL, matches nothing and
   * yields null.
   */
  @Override
  public Object loadSubscription(final String subscriptionId,
      final Continuation<? super UserSubscriptionEntity> $completion) {
    // The statement is built per call with one placeholder. _statement.release() runs in the finally
    // block after the cursor closes, on success or failure.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from user_subscription where subscriptionId=?", 1);
    int _argIndex = 1;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    // Created before execute so that CoroutinesRoom can tie coroutine cancellation to this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserSubscriptionEntity>() {
      @Override
      public UserSubscriptionEntity call() throws Exception {
        // The false argument tells DBUtil not to copy the cursor into memory first, so rows are
        // read straight from the database cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once, before any row is read. A column missing
          // from the SELECT * result throws IllegalArgumentException here, before any entity is
          // built.
          final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfEntitlementLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementLevel");
          final int _cursorIndexOfEntitlementTier = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementTier");
          final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatus");
          final int _cursorIndexOfProductModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "productModelId");
          final int _cursorIndexOfSubscriptionSource = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionSource");
          final UserSubscriptionEntity _result;
          // Only the first row is mapped. If several rows share this subscriptionId, the rest are
          // ignored. With no row at all, the result is null.
          if (_cursor.moveToFirst()) {
            final String _tmpSubscriptionId;
            if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
              _tmpSubscriptionId = null;
            } else {
              _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpEntitlementLevel;
            if (_cursor.isNull(_cursorIndexOfEntitlementLevel)) {
              _tmpEntitlementLevel = null;
            } else {
              _tmpEntitlementLevel = _cursor.getString(_cursorIndexOfEntitlementLevel);
            }
            final String _tmpEntitlementTier;
            if (_cursor.isNull(_cursorIndexOfEntitlementTier)) {
              _tmpEntitlementTier = null;
            } else {
              _tmpEntitlementTier = _cursor.getString(_cursorIndexOfEntitlementTier);
            }
            final String _tmpSubscriptionType;
            if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
              _tmpSubscriptionType = null;
            } else {
              _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            }
            final String _tmpSubscriptionStatus;
            if (_cursor.isNull(_cursorIndexOfSubscriptionStatus)) {
              _tmpSubscriptionStatus = null;
            } else {
              _tmpSubscriptionStatus = _cursor.getString(_cursorIndexOfSubscriptionStatus);
            }
            final String _tmpProductModelId;
            if (_cursor.isNull(_cursorIndexOfProductModelId)) {
              _tmpProductModelId = null;
            } else {
              _tmpProductModelId = _cursor.getString(_cursorIndexOfProductModelId);
            }
            final String _tmpSubscriptionSource;
            if (_cursor.isNull(_cursorIndexOfSubscriptionSource)) {
              _tmpSubscriptionSource = null;
            } else {
              _tmpSubscriptionSource = _cursor.getString(_cursorIndexOfSubscriptionSource);
            }
            // The ten values go to the constructor in the same order the insert adapter binds
            // them. Each column passes through unchanged, as a string or null.
            _result = new UserSubscriptionEntity(_tmpSubscriptionId,_tmpUserId,_tmpEntitlementLevel,_tmpEntitlementTier,_tmpSubscriptionType,_tmpStartDate,_tmpEndDate,_tmpSubscriptionStatus,_tmpProductModelId,_tmpSubscriptionSource);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspends and returns every row whose userId matches, each mapped to a new entity the same way
   * as in loadSubscription. The list is never null; it is empty when the user has no rows or
   * userId is null.
   */
  @Override
  public Object loadSubscriptions(final String userId,
      final Continuation<? super List<UserSubscriptionEntity>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from user_subscription where userId=?", 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserSubscriptionEntity>>() {
      @Override
      public List<UserSubscriptionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfEntitlementLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementLevel");
          final int _cursorIndexOfEntitlementTier = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementTier");
          final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatus");
          final int _cursorIndexOfProductModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "productModelId");
          final int _cursorIndexOfSubscriptionSource = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionSource");
          // The capacity is sized from the row count so the list does not grow while it fills. Row
          // order is whatever SQLite returns, because the query has no ORDER BY.
          final List<UserSubscriptionEntity> _result = new ArrayList<UserSubscriptionEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one and
          // the loop ends after the last row. With zero rows the loop body never runs.
          while (_cursor.moveToNext()) {
            final UserSubscriptionEntity _item;
            final String _tmpSubscriptionId;
            if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
              _tmpSubscriptionId = null;
            } else {
              _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpEntitlementLevel;
            if (_cursor.isNull(_cursorIndexOfEntitlementLevel)) {
              _tmpEntitlementLevel = null;
            } else {
              _tmpEntitlementLevel = _cursor.getString(_cursorIndexOfEntitlementLevel);
            }
            final String _tmpEntitlementTier;
            if (_cursor.isNull(_cursorIndexOfEntitlementTier)) {
              _tmpEntitlementTier = null;
            } else {
              _tmpEntitlementTier = _cursor.getString(_cursorIndexOfEntitlementTier);
            }
            final String _tmpSubscriptionType;
            if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
              _tmpSubscriptionType = null;
            } else {
              _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpEndDate;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            }
            final String _tmpSubscriptionStatus;
            if (_cursor.isNull(_cursorIndexOfSubscriptionStatus)) {
              _tmpSubscriptionStatus = null;
            } else {
              _tmpSubscriptionStatus = _cursor.getString(_cursorIndexOfSubscriptionStatus);
            }
            final String _tmpProductModelId;
            if (_cursor.isNull(_cursorIndexOfProductModelId)) {
              _tmpProductModelId = null;
            } else {
              _tmpProductModelId = _cursor.getString(_cursorIndexOfProductModelId);
            }
            final String _tmpSubscriptionSource;
            if (_cursor.isNull(_cursorIndexOfSubscriptionSource)) {
              _tmpSubscriptionSource = null;
            } else {
              _tmpSubscriptionSource = _cursor.getString(_cursorIndexOfSubscriptionSource);
            }
            _item = new UserSubscriptionEntity(_tmpSubscriptionId,_tmpUserId,_tmpEntitlementLevel,_tmpEntitlementTier,_tmpSubscriptionType,_tmpStartDate,_tmpEndDate,_tmpSubscriptionStatus,_tmpProductModelId,_tmpSubscriptionSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is passed to release(), on every path, including
          // an exception partway through the loop.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking. Returns the entitlementTier of each of the user's rows with no status filter, so
   * duplicates and nulls are kept. Example: rows with tiers BASIC, BASIC and NULL give [BASIC,
   * BASIC, null]. A null userId gives an empty list.
   */
  @Override
  public List<String> getActiveSubscriptionIds(final String userId) {
    final String _sql = "select entitlementTier from user_subscription where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Placed after binding and before the cursor opens, so a call from the wrong coroutine context
    // fails before any query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the single selected column, read by position rather than by name. A NULL
        // tier is kept as a null entry, not skipped.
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
   * Returns the subscriptionId of every row for the user, in SQLite's row order. A null userId
   * matches nothing and gives an empty list.
   */
  @Override
  public List<String> getSubscriptionIds(final String userId) {
    final String _sql = "select subscriptionId from user_subscription where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
   * Counts the user's rows whose tier is BASIC, STANDARD or BUNDLE_SINGLE and whose status is
   * active or paused, both compared without case. Example: rows (BASIC, active), (standard,
   * expired), (STUDY, Paused) and (bundle_single, ACTIVE) give 2. The second row fails the status
   * test and the third fails the tier test.
   */
  @Override
  public int getSubscriptionCount(final String userId) {
    final String _sql = "Select count(*) from user_subscription where userId=? and entitlementTier collate nocase in ('BASIC', 'STANDARD', 'BUNDLE_SINGLE') and subscriptionStatus collate nocase in ('active', 'paused')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields exactly one row, so this branch is taken and gives 0 when nothing
      // matches. The default of 0 applies only to a cursor with no row at all.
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
   * Counts the user's STUDY rows that are active or paused. With the example rows given for
   * getSubscriptionCount, the result is 1, from (STUDY, Paused). The result is a boxed Integer,
   * which is null only when the cursor has no row.
   */
  @Override
  public Integer getSubscriptionTotal(final String userId) {
    final String _sql = "select count(*) from user_subscription where userId = ? and entitlementTier collate nocase in ('STUDY') and subscriptionStatus collate nocase in ('active', 'paused')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        // count(*) is never NULL in SQLite, so _tmp ends up holding the count. The null branch
        // exists only to fit the Integer return type.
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
      _statement.release();
    }
  }

  /**
   * Counts the user's BASIC, STANDARD and BUNDLE_SINGLE rows with no status filter. With the
   * example rows given for getSubscriptionCount this is 3: (standard, expired) now counts along
   * with the BASIC and bundle_single rows, while (STUDY, Paused) still does not.
   */
  @Override
  public Integer getSubscriptionLimit(final String userId) {
    final String _sql = "Select count(*) from user_subscription where userId=? and entitlementTier collate nocase in ('BASIC', 'STANDARD', 'BUNDLE_SINGLE')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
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
      _statement.release();
    }
  }

  /**
   * Counts active or paused rows whose tier is BUNDLE_MLM or BUNDLE_SINGLE. BUNDLE_SINGLE is also
   * counted by getSubscriptionCount, so one such row adds to both results. With the example rows
   * this gives 1.
   */
  @Override
  public Integer getSubscriptionGrace(final String userId) {
    final String _sql = "select count(*) from user_subscription where userId = ? and entitlementTier collate nocase in ('BUNDLE_MLM','BUNDLE_SINGLE') and subscriptionStatus collate nocase in ('active', 'paused')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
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
      _statement.release();
    }
  }

  /**
   * Returns entitlementLevel for the given subscriptionId. It gives null both when no row matches
   * and when the stored value is NULL, and the caller cannot tell these two cases apart. Only the
   * first matching row is read.
   */
  @Override
  public String getSubscriptionPlan(final String subscriptionId) {
    final String _sql = "select entitlementLevel from user_subscription where subscriptionId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
   * Returns the subscriptionSource value of the row that matches both userId and subscriptionId. A
   * row with this subscriptionId stored under a different user yields null.
   */
  @Override
  public String getSubscriptionStatus(final String userId, final String subscriptionId) {
    final String _sql = "select subscriptionSource from user_subscription where userId=? AND subscriptionId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The second placeholder is bound separately from the first. A null in either argument makes
    // the WHERE clause false, so the result is null.
    _argIndex = 2;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
   * Returns the subscriptionIds of the user's rows whose source is channel_partner and whose
   * status is active or paused. All three comparisons ignore case, so a stored 'Channel_Partner'
   * also matches.
   */
  @Override
  public List<String> getCancelledSubscriptionIds(final String userId) {
    final String _sql = "select subscriptionId from user_subscription where userId=? and subscriptionSource collate nocase ='channel_partner' and subscriptionStatus collate nocase in ('active', 'paused')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
   * Returns the entitlementTier of the user's rows whose status is active in any letter case.
   * Paused rows are left out here, unlike the count queries, which accept both active and paused.
   */
  @Override
  public List<String> getExpiredSubscriptionIds(final String userId) {
    final String _sql = "select entitlementTier from user_subscription where userId = ? and subscriptionStatus collate nocase = 'active'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
   * Returns the subscriptionStatus of each of the user's rows whose tier is BASIC, STANDARD or
   * BUNDLE_SINGLE, with letter case kept as stored. With the example rows this gives active,
   * expired and ACTIVE, in SQLite's order.
   */
  @Override
  public List<String> getTrialSubscriptionIds(final String userId) {
    final String _sql = "select subscriptionStatus from user_subscription where userId = ? and entitlementTier collate nocase in ('BASIC', 'STANDARD', 'BUNDLE_SINGLE')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
   * Returns the entitlementLevel of every row for the user, with no filter on tier or status.
   * getSubscriptionPlan reads the same column, but for a single subscriptionId.
   */
  @Override
  public List<String> getRenewingSubscriptionIds(final String userId) {
    final String _sql = "select entitlementLevel from user_subscription where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
   * Returns the subscriptionStatus stored for this subscriptionId, as written and without case
   * folding. The result is null when no row matches or the column is NULL.
   */
  @Override
  public String getSubscriptionLabel(final String subscriptionId) {
    final String _sql = "select subscriptionStatus from user_subscription where subscriptionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
   * Returns the entitlementTier column for the given subscriptionId. The result is null when there
   * is no such row or the stored value is NULL.
   */
  @Override
  public String getSubscriptionStartDate(final String subscriptionId) {
    final String _sql = "select entitlementTier from user_subscription where subscriptionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
   * Returns endDate for the given subscriptionId, with no tier or status filter. The value is the
   * stored string; nothing here parses it as a date.
   */
  @Override
  public String getSubscriptionRenewal(final String subscriptionId) {
    final String _sql = "select endDate from user_subscription where subscriptionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
   * Same endDate lookup as getSubscriptionRenewal, but limited to BASIC, STANDARD and
   * BUNDLE_SINGLE tiers. For a STUDY subscription it returns null even when an endDate is stored.
   */
  @Override
  public String getSubscriptionEndDate(final String subscriptionId) {
    final String _sql = "select endDate from user_subscription where subscriptionId=? and entitlementTier collate nocase in ('BASIC', 'STANDARD', 'BUNDLE_SINGLE')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subscriptionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subscriptionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
   * Blocking and filtered counterpart of loadSubscriptions. Returns full entities for the user's
   * STUDY, BUNDLE_SINGLE and BUNDLE_MLM rows that are active or paused. Example: of the rows
   * (STUDY, Paused), (BASIC, active) and (BUNDLE_MLM, expired), only the first is returned.
   */
  @Override
  public List<UserSubscriptionEntity> getSubscriptionsFor(final String userId) {
    final String _sql = "select * from user_subscription where userId = ? and entitlementTier collate nocase in ('STUDY', 'BUNDLE_SINGLE', 'BUNDLE_MLM') and subscriptionStatus collate nocase in ('active', 'paused')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name because SELECT * fixes no positions in this code. A renamed
      // or dropped column throws here, before any row is mapped.
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfEntitlementLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementLevel");
      final int _cursorIndexOfEntitlementTier = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementTier");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatus");
      final int _cursorIndexOfProductModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "productModelId");
      final int _cursorIndexOfSubscriptionSource = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionSource");
      final List<UserSubscriptionEntity> _result = new ArrayList<UserSubscriptionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserSubscriptionEntity _item;
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpEntitlementLevel;
        if (_cursor.isNull(_cursorIndexOfEntitlementLevel)) {
          _tmpEntitlementLevel = null;
        } else {
          _tmpEntitlementLevel = _cursor.getString(_cursorIndexOfEntitlementLevel);
        }
        final String _tmpEntitlementTier;
        if (_cursor.isNull(_cursorIndexOfEntitlementTier)) {
          _tmpEntitlementTier = null;
        } else {
          _tmpEntitlementTier = _cursor.getString(_cursorIndexOfEntitlementTier);
        }
        final String _tmpSubscriptionType;
        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
          _tmpSubscriptionType = null;
        } else {
          _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        }
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        final String _tmpSubscriptionStatus;
        if (_cursor.isNull(_cursorIndexOfSubscriptionStatus)) {
          _tmpSubscriptionStatus = null;
        } else {
          _tmpSubscriptionStatus = _cursor.getString(_cursorIndexOfSubscriptionStatus);
        }
        final String _tmpProductModelId;
        if (_cursor.isNull(_cursorIndexOfProductModelId)) {
          _tmpProductModelId = null;
        } else {
          _tmpProductModelId = _cursor.getString(_cursorIndexOfProductModelId);
        }
        final String _tmpSubscriptionSource;
        if (_cursor.isNull(_cursorIndexOfSubscriptionSource)) {
          _tmpSubscriptionSource = null;
        } else {
          _tmpSubscriptionSource = _cursor.getString(_cursorIndexOfSubscriptionSource);
        }
        _item = new UserSubscriptionEntity(_tmpSubscriptionId,_tmpUserId,_tmpEntitlementLevel,_tmpEntitlementTier,_tmpSubscriptionType,_tmpStartDate,_tmpEndDate,_tmpSubscriptionStatus,_tmpProductModelId,_tmpSubscriptionSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same SQL and mapping as getTrialSubscriptionIds, so both return the same list for the same
   * data. Changing one query has no effect on the other.
   */
  @Override
  public List<String> getPendingSubscriptionIds(final String userId) {
    final String _sql = "select subscriptionStatus from user_subscription where userId = ? and entitlementTier collate nocase in ('BASIC', 'STANDARD', 'BUNDLE_SINGLE')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
   * Returns the shared immutable empty list from Collections, so adding to it throws
   * UnsupportedOperationException. The explicit type witness gives the list the type
   * List<Class<?>>.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.<Class<?>>emptyList();
  }
}
