/*
 * Implements the user preference DAO over a Room table named userpreference, looked up by book id.
 * It offers a batch insert-or-replace, two single-column updates, a full delete and a single-row
 * read. The constructor prepares one insertion adapter and three reusable statements, all tied to
 * the same database. Each write method binds its arguments and then runs in its own transaction,
 * acquiring a reusable statement first and releasing it afterwards. Every method that touches the
 * database first asserts it is not inside a suspending transaction.
 */
package app.dao.book;

import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.dratetia.aqua.bookShelf.model.UserPreferenceEntity;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

/** Database-backed implementation of {@link UserPreferenceDao}. */
public final class UserPreferenceDao2 implements UserPreferenceDao {
    /**
     * Shared by the adapter and all statements; every method opens its transactions on it.
     */
    private final RoomDatabase database;
    /**
     * Compiles the insert once and binds each entity's five fields per row.
     */
    private final EntityInsertionAdapter<UserPreferenceEntity> insertionAdapterOfUserPreference;
    /**
     * SharedSQLiteStatement hands out a reused compiled statement, so each acquire must be matched
     * by a release before another caller can reuse it.
     */
    private final SharedSQLiteStatement updateContentSelectorStatement;
    private final SharedSQLiteStatement updateAudioBookStatement;
    private final SharedSQLiteStatement clearStatement;

    public UserPreferenceDao2(RoomDatabase database) {
        this.database = database;
        insertionAdapterOfUserPreference = new EntityInsertionAdapter<UserPreferenceEntity>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an entity that conflicts on a unique key deletes the old row
                // and writes the new one. Null fields in the entity therefore overwrite the stored
                // values rather than keeping them.
                return "INSERT OR REPLACE INTO `userpreference` (`bookId`,`userId`,`serverUpdatedTime`,`contentSelector`,`audioBook`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserPreferenceEntity entity) {
                // Placeholder indexes 1 to 5 follow the column list in createQuery(); reordering either side
                // without the other writes values into the wrong columns. Each null field takes
                // the bindNull branch instead of bindString or bindLong.
                if (entity.getBookId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBookId());
                }
                if (entity.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserId());
                }
                if (entity.getServerUpdatedTime() == null) {
                    statement.bindNull(3);
                } else {
                    // serverUpdatedTime is the only numeric column, so it alone goes through bindLong.
                    statement.bindLong(3, entity.getServerUpdatedTime());
                }
                if (entity.getContentSelector() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getContentSelector());
                }
                if (entity.getAudioBook() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAudioBook());
                }
            }
        };
        updateContentSelectorStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With a single placeholder, "in(?)" acts like "bookId = ?". A null bookId matches
                // no rows, because IN with NULL is never true.
                return "update userpreference set contentSelector = (?) where bookId in(?)";
            }
        };
        updateAudioBookStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update userpreference set audioBook = (?) where bookId in(?)";
            }
        };
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row, with no filter.
                return "DELETE FROM userpreference";
            }
        };
    }

    /**
     * Always returns an empty, immutable list.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public List<Long> insertPreferences(List<UserPreferenceEntity> userPreferenceEntities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // The returned list holds one row id per entity, in input order. If any row fails, the
        // whole batch is rolled back.
        List<Long> ids;
        try {
            // The insert and database.setTransactionSuccessful() share the try; if the insert throws, setTransactionSuccessful() is skipped
            // while endTransaction() still runs in finally.
            ids = insertionAdapterOfUserPreference.insertAndReturnIdsList(userPreferenceEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins, so the release in finally
        // covers a failure in beginTransaction too.
        SupportSQLiteStatement statement = clearStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement taken from acquire() is always handed back through release() in finally, even when
            // execution throws.
            clearStatement.release(statement);
        }
    }

    @Override
    public void updateContentSelector(String contentSelector, String bookId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateContentSelectorStatement.acquire();
        // A null contentSelector clears the column, while a null bookId updates nothing.
        if (contentSelector == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, contentSelector);
        }
        if (bookId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, bookId);
        }
        // An update that matches no row still commits quietly and creates nothing; only
        // insertPreferences adds rows.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateContentSelectorStatement.release(statement);
        }
    }

    @Override
    public void updateAudioBook(String audioBook, String bookId) {
        database.assertNotSuspendingTransaction();
        // Same bind, transaction and release sequence as updateContentSelector, but for the
        // audioBook column.
        SupportSQLiteStatement statement = updateAudioBookStatement.acquire();
        if (audioBook == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, audioBook);
        }
        if (bookId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, bookId);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateAudioBookStatement.release(statement);
        }
    }

    @Override
    public UserPreferenceEntity getPreference(String bookId) {
        // Takes a query with one argument slot from Room's shared pool; it is returned through
        // release() in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from userpreference where bookId In(?)", 1);
        if (bookId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, bookId);
        }
        database.assertNotSuspendingTransaction();
        UserPreferenceEntity entity = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are resolved by name once per call, and a missing column throws before any
            // row is read.
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int serverUpdatedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serverUpdatedTime");
            int contentSelectorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentSelector");
            int audioBookIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audioBook");
            // Only the first matching row is read; with no match, null is returned.
            if (cursor.moveToFirst()) {
                String rowBookId = cursor.isNull(bookIdIndex) ? null : cursor.getString(bookIdIndex);
                String userId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                // Kept as a boxed Long so that SQL NULL stays null rather than becoming 0.
                Long serverUpdatedTime = cursor.isNull(serverUpdatedTimeIndex) ? null : Long.valueOf(cursor.getLong(serverUpdatedTimeIndex));
                String contentSelector = cursor.isNull(contentSelectorIndex) ? null : cursor.getString(contentSelectorIndex);
                String audioBook = cursor.isNull(audioBookIndex) ? null : cursor.getString(audioBookIndex);
                entity = new UserPreferenceEntity(rowBookId, userId, serverUpdatedTime, contentSelector, audioBook);
            }
        } finally {
            // The cursor is closed and the query returned to the pool even if reading a row
            // throws.
            cursor.close();
            query.release();
        }
        return entity;
    }
}
