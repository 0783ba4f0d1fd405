package app.dao.book;

import android.database.Cursor;

import com.dratetia.aqua.bookShelf.model.UserPreferenceEntity;

import java.util.Collections;
import java.util.List;

import r5.g0_2;
import r5.w_2;
import r5.z_2;

/** Database-backed implementation of {@link UserPreferenceDao2}. */
public final class UserPreferenceDao2_Impl implements UserPreferenceDao2 {
    /**
     * INSERT OR REPLACE: a row that conflicts on a primary or unique key is deleted and the new
     * one written, so re-inserting a preference for the same key overwrites it instead of failing.
     */
    private final w_2 database;
    private final r5.k_2<UserPreferenceEntity> insertionAdapterOfUserPreference;
    private final g0_2 updateContentSelectorStatement;
    private final g0_2 updateAudioBookStatement;
    private final g0_2 clearStatement;

    public UserPreferenceDao2_Impl(w_2 database) {
        this.database = database;
        // One binder instance is reused for every insertPreferences call and fills all five
        // placeholders from an entity.
        insertionAdapterOfUserPreference = new r5.k_2<UserPreferenceEntity>(database) {
            @Override
            public String e() {
                return "INSERT OR REPLACE INTO `userpreference` (`bookId`,`userId`,`serverUpdatedTime`,`contentSelector`,`audioBook`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void i(v5.k_2 statement, UserPreferenceEntity entity) {
                // Placeholder indexes 1 to 5 follow the column list in e(); reordering either side
                // without the other writes values into the wrong columns. Each null field takes
                // the f1 branch instead of C0 or M0.
                if (entity.getBookId() == null) {
                    statement.f1(1);
                } else {
                    statement.C0(1, entity.getBookId());
                }
                if (entity.getUserId() == null) {
                    statement.f1(2);
                } else {
                    statement.C0(2, entity.getUserId());
                }
                if (entity.getServerUpdatedTime() == null) {
                    statement.f1(3);
                } else {
                    // serverUpdatedTime is the only numeric column, so it alone goes through M0.
                    statement.M0(3, entity.getServerUpdatedTime());
                }
                if (entity.getContentSelector() == null) {
                    statement.f1(4);
                } else {
                    statement.C0(4, entity.getContentSelector());
                }
                if (entity.getAudioBook() == null) {
                    statement.f1(5);
                } else {
                    statement.C0(5, entity.getAudioBook());
                }
            }
        };
        updateContentSelectorStatement = new g0_2(database) {
            @Override
            public String e() {
                // With a single placeholder, in(?) matches like bookId = ?. A null bookId gives
                // in(NULL), which matches no rows, so the update changes nothing.
                return "update userpreference set contentSelector = (?) where bookId in(?)";
            }
        };
        updateAudioBookStatement = new g0_2(database) {
            @Override
            public String e() {
                return "update userpreference set audioBook = (?) where bookId in(?)";
            }
        };
        clearStatement = new g0_2(database) {
            @Override
            public String e() {
                return "DELETE FROM userpreference";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<Long> insertPreferences(List<UserPreferenceEntity> userPreferenceEntities) {
        database.d();
        database.e();
        List<Long> ids;
        try {
            // The insert and database.C() share the try; if the insert throws, C() is skipped
            // while j() still runs in finally.
            ids = insertionAdapterOfUserPreference.l(userPreferenceEntities);
            database.C();
        } finally {
            database.j();
        }
        return ids;
    }

    @Override
    public void clear() {
        database.d();
        v5.k_2 statement = clearStatement.b();
        database.e();
        try {
            statement.E();
            database.C();
        } finally {
            database.j();
            // The statement taken from b() is always handed back through h() in finally, even when
            // execution throws.
            clearStatement.h(statement);
        }
    }

    @Override
    public void updateContentSelector(String contentSelector, String bookId) {
        database.d();
        v5.k_2 statement = updateContentSelectorStatement.b();
        // Parameter 1 is the new value and 2 the book id, matching the placeholder order in the
        // SQL.
        if (contentSelector == null) {
            statement.f1(1);
        } else {
            statement.C0(1, contentSelector);
        }
        if (bookId == null) {
            statement.f1(2);
        } else {
            statement.C0(2, bookId);
        }
        database.e();
        try {
            statement.E();
            database.C();
        } finally {
            database.j();
            updateContentSelectorStatement.h(statement);
        }
    }

    @Override
    public void updateAudioBook(String audioBook, String bookId) {
        database.d();
        v5.k_2 statement = updateAudioBookStatement.b();
        if (audioBook == null) {
            statement.f1(1);
        } else {
            statement.C0(1, audioBook);
        }
        if (bookId == null) {
            statement.f1(2);
        } else {
            statement.C0(2, bookId);
        }
        database.e();
        try {
            statement.E();
            database.C();
        } finally {
            database.j();
            updateAudioBookStatement.h(statement);
        }
    }

    @Override
    public UserPreferenceEntity getPreference(String bookId) {
        // Returns at most one entity. Only the first cursor row is read, and null comes back when
        // there is no match or bookId is null.
        z_2 query = z_2.g("Select * from userpreference where bookId In(?)", 1);
        if (bookId == null) {
            query.f1(1);
        } else {
            query.C0(1, bookId);
        }
        database.d();
        UserPreferenceEntity entity = null;
        Cursor cursor = t5.b_2.c(database, query, false, null);
        try {
            int bookIdIndex = t5.a_2.d(cursor, "bookId");
            int userIdIndex = t5.a_2.d(cursor, "userId");
            int serverUpdatedTimeIndex = t5.a_2.d(cursor, "serverUpdatedTime");
            int contentSelectorIndex = t5.a_2.d(cursor, "contentSelector");
            int audioBookIndex = t5.a_2.d(cursor, "audioBook");
            if (cursor.moveToFirst()) {
                String rowBookId = cursor.isNull(bookIdIndex) ? null : cursor.getString(bookIdIndex);
                String userId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                // isNull checks keep SQL NULL as Java null instead of whatever getLong or
                // getString would return for a NULL column.
                Long serverUpdatedTime = cursor.isNull(serverUpdatedTimeIndex) ? null : Long.valueOf(cursor.getLong(serverUpdatedTimeIndex));
                String contentSelector = cursor.isNull(contentSelectorIndex) ? null : cursor.getString(contentSelectorIndex);
                String audioBook = cursor.isNull(audioBookIndex) ? null : cursor.getString(audioBookIndex);
                entity = new UserPreferenceEntity(rowBookId, userId, serverUpdatedTime, contentSelector, audioBook);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            cursor.close();
            query.n();
        }
        return entity;
    }
}
