/*
 * Stores and reads rows of the user_profile_new table through a Room database, and maps each row
 * to a UserProfileNewEntity with eight columns. The constructor builds three reusable statements
 * on the shared RoomDatabase: an INSERT OR REPLACE adapter, an UPDATE OR ABORT adapter keyed by
 * identityId, and a delete-all statement. The two suspending writers and clearProfiles run these
 * statements inside transactions. Each blocking reader acquires a pooled query, binds identityId
 * where it needs to, reads only the first cursor row and releases the query in finally. Nullable
 * Boolean columns are stored as 1, 0 or NULL, and on reading any non-zero value counts as true.
 */
package account;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.dratetia.aqua.auth.model.UserProfileNewEntity;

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
 * Implements UserProfileStore over a single table. The single-column lookups return null both when
 * no row matches and when the column itself is NULL, so a caller cannot tell those two cases
 * apart.
 */
public final class UserProfileDao implements UserProfileStore {
    /**
     * The one database shared by the adapters, the statements and every query. Each
     * beginTransaction on it is paired with an endTransaction in a finally block.
     */
    private final RoomDatabase __db;

    /**
     * Used only by updateUserProfile. Its bind method fills eight parameters in the order of the
     * INSERT column list.
     */
    private final EntityInsertionAdapter<UserProfileNewEntity> __insertionAdapterOfUserProfileNewEntity;

    /**
     * Used only by saveUserProfile. It binds nine parameters, and the ninth repeats identityId for
     * the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<UserProfileNewEntity> __updateAdapterOfUserProfileNewEntity;

    /**
     * Compiled once and then shared. clearProfiles acquires it and releases it after each use so
     * that the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

    public UserProfileDao(final RoomDatabase __db) {
        this.__db = __db;
        // With INSERT OR REPLACE, a row that clashes with an existing key or unique value replaces
        // that row instead of failing. The same write therefore covers both new and existing
        // profiles.
        this.__insertionAdapterOfUserProfileNewEntity = new EntityInsertionAdapter<UserProfileNewEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `user_profile_new` (`identityId`,`firstName`,`lastName`,`userName`,`email`,`isInternalUser`,`isSocialUser`,`hasChannelsAccess`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          UserProfileNewEntity value) {
                // A missing string binds as NULL. Positions 1 to 5 follow the column list:
                // identityId, firstName, lastName, userName, email.
                if (value.getIdentityId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIdentityId());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastName());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEmail());
                }
                // The nullable Boolean is turned into 1, 0 or null before binding. TRUE binds 1,
                // FALSE binds 0 and null binds SQL NULL, so all three states survive the round
                // trip through the table.
                final Integer _tmp;
                if (value.isInternalUser() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isInternalUser() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Integer _tmp_1;
                if (value.isSocialUser() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.isSocialUser() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                // hasChannelsAccess goes to parameter 8 in the same way. The parameter numbers
                // must stay in step with the column list in createQuery.
                final Integer _tmp_2;
                if (value.getHasChannelsAccess() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.getHasChannelsAccess() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
            }
        };
        // UPDATE OR ABORT changes only the row whose identityId equals the entity's own
        // identityId. If no row matches, nothing is written and no row is created. A constraint
        // conflict aborts the statement and throws.
        this.__updateAdapterOfUserProfileNewEntity = new EntityDeletionOrUpdateAdapter<UserProfileNewEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `user_profile_new` SET `identityId` = ?,`firstName` = ?,`lastName` = ?,`userName` = ?,`email` = ?,`isInternalUser` = ?,`isSocialUser` = ?,`hasChannelsAccess` = ? WHERE `identityId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          UserProfileNewEntity value) {
                // Parameters 1 to 8 are bound exactly as in the insertion adapter, so the SET list
                // rewrites identityId to the value it already has.
                if (value.getIdentityId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIdentityId());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastName());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEmail());
                }
                final Integer _tmp;
                if (value.isInternalUser() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isInternalUser() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Integer _tmp_1;
                if (value.isSocialUser() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.isSocialUser() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Integer _tmp_2;
                if (value.getHasChannelsAccess() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.getHasChannelsAccess() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
                // Parameter 9 feeds the WHERE clause. A null identityId binds NULL, and because
                // NULL = NULL is never true in SQL, no row is updated in that case.
                if (value.getIdentityId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIdentityId());
                }
            }
        };
        // Removes every row of the table, because the statement has no WHERE clause.
        this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE From user_profile_new";
                return query;
            }
        };
    }

    /**
     * The list is empty because no type converters are needed: every column is either a String or
     * a Boolean mapped to an integer inside this class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Updates the existing row that matches the entity's identityId through the update adapter,
     * and never inserts one. CoroutinesRoom.execute with inTransaction true suspends the caller
     * and runs the callable on Room's transaction dispatcher. An exception from the update
     * propagates to the suspended caller.
     */
    @Override
    public Object saveUserProfile(final UserProfileNewEntity userProfileNewEntity,
                                  Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The explicit transaction makes the update all-or-nothing. If
                // setTransactionSuccessful is not reached, the end call rolls the transaction
                // back.
                __db.beginTransaction();
                try {
                    __updateAdapterOfUserProfileNewEntity.handle(userProfileNewEntity);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs in finally, so it runs even when the update throws; setTransactionSuccessful() is skipped in
                    // that case.
                    __db.endTransaction();
                }
            }
        }, completion);
    }

    /**
     * Writes the profile with INSERT OR REPLACE, so it creates the row when it is missing and
     * replaces it when its key already exists. It suspends in the same way as saveUserProfile.
     */
    @Override
    public Object updateUserProfile(final UserProfileNewEntity userProfile,
                                    Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // insert discards the row id; the returned Unit only signals that the write
                    // finished.
                    __insertionAdapterOfUserProfileNewEntity.insert(userProfile);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Commits only if setTransactionSuccessful was reached; otherwise the insert
                    // is rolled back.
                    __db.endTransaction();
                }
            }
        }, completion);
    }

    /**
     * Returns the lastName column of the row whose identityId equals the argument; IN with a
     * single bound value behaves as equality. Returns null when no row matches or when lastName is
     * NULL.
     */
    @Override
    public String getUserIdForIdentity(String identityId) {
        final String _sql = "Select lastName from user_profile_new where identityId In(?)";
        // A pooled query with one argument slot. It is released in finally, which returns it to
        // the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds SQL NULL. Since IN (NULL) never matches, the method then returns
        // null.
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        // Room's guard that rejects this blocking query when it is made inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // The false argument makes the cursor be read directly rather than copied first, and no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            String _result;
            // Only the first row is read, and any further matches are ignored.
            if(_cursor.moveToFirst()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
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
     * Reads isSocialUser for the given identityId as a three-state result: null when there is no
     * row or the column is NULL, true for any non-zero value, false for 0.
     */
    @Override
    public Boolean hasProfileFor(String identityId) {
        final String _sql = "Select isSocialUser from user_profile_new where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Boolean _result;
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                // For example, a stored 1 gives TRUE, 0 gives FALSE and NULL gives null.
                _result = _tmp == null ? null : _tmp != 0;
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
     * Returns the firstName column for the given identityId, or null when no row matches or the
     * column is NULL.
     */
    @Override
    public String getIdentityValue(String identityId) {
        final String _sql = "Select firstName from user_profile_new where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            String _result;
            if(_cursor.moveToFirst()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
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
     * Observes the whole table and emits the entity built from its first row, or null when the
     * table is empty. The query has no WHERE or ORDER BY, so when there are several rows SQLite
     * decides which one comes first.
     */
    @Override
    public LiveData<UserProfileNewEntity> getProfileLiveData() {
        final String _sql = "select * from user_profile_new";
        // The statement is acquired once here and reused by every run of the callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createLiveData re-runs the callable whenever a write invalidates user_profile_new while
        // the LiveData is active. The false argument means the query is not wrapped in a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"user_profile_new"}, false, new Callable<UserProfileNewEntity>() {
            @Override
            public UserProfileNewEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name, and a missing column throws. A
                    // renamed column therefore fails the read instead of filling the wrong fields.
                    final int _cursorIndexOfIdentityId = CursorUtil.getColumnIndexOrThrow(_cursor, "identityId");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfIsInternalUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isInternalUser");
                    final int _cursorIndexOfIsSocialUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isSocialUser");
                    final int _cursorIndexOfHasChannelsAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasChannelsAccess");
                    final UserProfileNewEntity _result;
                    // Only the first row becomes the result. An empty table yields null, and the
                    // LiveData emits that null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpIdentityId;
                        if (_cursor.isNull(_cursorIndexOfIdentityId)) {
                            _tmpIdentityId = null;
                        } else {
                            _tmpIdentityId = _cursor.getString(_cursorIndexOfIdentityId);
                        }
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        final String _tmpLastName;
                        if (_cursor.isNull(_cursorIndexOfLastName)) {
                            _tmpLastName = null;
                        } else {
                            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        // The Boolean columns are rebuilt from integers: NULL gives null, 0 gives
                        // false, and any other value, for example 2, gives true.
                        final Boolean _tmpIsInternalUser;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfIsInternalUser)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsInternalUser);
                        }
                        _tmpIsInternalUser = _tmp == null ? null : _tmp != 0;
                        final Boolean _tmpIsSocialUser;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfIsSocialUser)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSocialUser);
                        }
                        _tmpIsSocialUser = _tmp_1 == null ? null : _tmp_1 != 0;
                        final Boolean _tmpHasChannelsAccess;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfHasChannelsAccess)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfHasChannelsAccess);
                        }
                        _tmpHasChannelsAccess = _tmp_2 == null ? null : _tmp_2 != 0;
                        // The constructor arguments follow the table's column order: identityId,
                        // firstName, lastName, userName, email, then the three flags.
                        _result = new UserProfileNewEntity(_tmpIdentityId,_tmpFirstName,_tmpLastName,_tmpUserName,_tmpEmail,_tmpIsInternalUser,_tmpIsSocialUser,_tmpHasChannelsAccess);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run, while the statement stays acquired for
                    // later refreshes.
                    _cursor.close();
                }
            }

            // The query is reused on every refresh, so it is only released once the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * A blocking one-shot form of getProfileLiveData. It uses the same query and mapping, but
     * releases the statement after the single read.
     */
    @Override
    public UserProfileNewEntity getCurrentProfile() {
        final String _sql = "select * from user_profile_new";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // As a blocking read, it is guarded against being called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIdentityId = CursorUtil.getColumnIndexOrThrow(_cursor, "identityId");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsInternalUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isInternalUser");
            final int _cursorIndexOfIsSocialUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isSocialUser");
            final int _cursorIndexOfHasChannelsAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasChannelsAccess");
            final UserProfileNewEntity _result;
            // An empty table gives null, and with several rows only the first one returned is
            // mapped.
            if (_cursor.moveToFirst()) {
                final String _tmpIdentityId;
                if (_cursor.isNull(_cursorIndexOfIdentityId)) {
                    _tmpIdentityId = null;
                } else {
                    _tmpIdentityId = _cursor.getString(_cursorIndexOfIdentityId);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirstName = null;
                } else {
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLastName = null;
                } else {
                    _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final Boolean _tmpIsInternalUser;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsInternalUser)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsInternalUser);
                }
                _tmpIsInternalUser = _tmp == null ? null : _tmp != 0;
                final Boolean _tmpIsSocialUser;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsSocialUser)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsSocialUser);
                }
                _tmpIsSocialUser = _tmp_1 == null ? null : _tmp_1 != 0;
                final Boolean _tmpHasChannelsAccess;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfHasChannelsAccess)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfHasChannelsAccess);
                }
                _tmpHasChannelsAccess = _tmp_2 == null ? null : _tmp_2 != 0;
                _result = new UserProfileNewEntity(_tmpIdentityId,_tmpFirstName,_tmpLastName,_tmpUserName,_tmpEmail,_tmpIsInternalUser,_tmpIsSocialUser,_tmpHasChannelsAccess);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both the close and the release run in finally, so the query goes back to the pool
            // even when the mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the email column for the given identityId, or null when no row matches or the column
     * is NULL.
     */
    @Override
    public String getProfileField(String identityId) {
        final String _sql = "Select email from user_profile_new where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            String _result;
            if(_cursor.moveToFirst()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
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
     * Returns the full entity for the row that matches identityId, mapped exactly as in
     * getCurrentProfile. It returns null when no row matches, which includes a null argument.
     */
    @Override
    public UserProfileNewEntity getProfileForIdentity(String identityId) {
        final String _sql = "Select * from user_profile_new where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfIdentityId = CursorUtil.getColumnIndexOrThrow(_cursor, "identityId");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfIsInternalUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isInternalUser");
            final int _cursorIndexOfIsSocialUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isSocialUser");
            final int _cursorIndexOfHasChannelsAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasChannelsAccess");
            final UserProfileNewEntity _result;
            // Only the first matching row is mapped; any others are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpIdentityId;
                if (_cursor.isNull(_cursorIndexOfIdentityId)) {
                    _tmpIdentityId = null;
                } else {
                    _tmpIdentityId = _cursor.getString(_cursorIndexOfIdentityId);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirstName = null;
                } else {
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLastName = null;
                } else {
                    _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final Boolean _tmpIsInternalUser;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsInternalUser)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsInternalUser);
                }
                _tmpIsInternalUser = _tmp == null ? null : _tmp != 0;
                final Boolean _tmpIsSocialUser;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsSocialUser)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsSocialUser);
                }
                _tmpIsSocialUser = _tmp_1 == null ? null : _tmp_1 != 0;
                final Boolean _tmpHasChannelsAccess;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfHasChannelsAccess)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfHasChannelsAccess);
                }
                _tmpHasChannelsAccess = _tmp_2 == null ? null : _tmp_2 != 0;
                _result = new UserProfileNewEntity(_tmpIdentityId,_tmpFirstName,_tmpLastName,_tmpUserName,_tmpEmail,_tmpIsInternalUser,_tmpIsSocialUser,_tmpHasChannelsAccess);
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
     * Returns hasChannelsAccess for the identityId as null, true or false, using the same NULL,
     * zero and non-zero rule as hasProfileFor.
     */
    @Override
    public Boolean isProfileLinked(String identityId) {
        final String _sql = "Select hasChannelsAccess from user_profile_new where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Boolean _result;
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp == null ? null : _tmp != 0;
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
     * Returns isInternalUser for the identityId as a primitive boolean: no matching row gives
     * false, 0 gives false, and any non-zero value gives true.
     */
    @Override
    public boolean hasIdentity(String identityId) {
        final String _sql = "Select isInternalUser from user_profile_new where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                // A missing row, including the case of a null argument, is reported as false
                // rather than null.
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every profile row in one transaction. It is a blocking call, so it first checks that
     * it is not running inside a suspending transaction.
     */
    @Override
    public void clearProfiles() {
        __db.assertNotSuspendingTransaction();
        // Takes the shared compiled DELETE statement, which the finally block below hands back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            // The count of affected rows is discarded, and an empty table is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction() and then release(_stmt) run on every path, including a failing delete.
            __db.endTransaction();
            __preparedStmtOfDeleteAllStatement.release(_stmt);
        }
    }
}
