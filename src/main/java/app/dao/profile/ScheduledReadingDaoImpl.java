/*
 * Room data access for the scheduledReading table, built on one insert adapter and two reusable
 * delete statements that all share the database passed in. An insert binds courseId, content and
 * notifications as strings, or as SQL NULL when a value is null. It replaces any existing row that
 * conflicts with it on a unique key.
 */
package app.dao.profile;

import com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity;

import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class ScheduledReadingDaoImpl implements ScheduledReadingDao {
  private final RoomDatabase __db;

  /**
   * Because of INSERT OR REPLACE, inserting a row that clashes on a unique key overwrites the
   * existing row instead of failing.
   */
  private final EntityInsertionAdapter<ScheduledReadingEntity> __insertionAdapterOfScheduledReadingEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCourseId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ScheduledReadingDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduledReadingEntity = new EntityInsertionAdapter<ScheduledReadingEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `scheduledReading` (`courseId`,`scheduledReadingContent`,`scheduledNotifications`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ScheduledReadingEntity entity) {
        // Positions 1 to 3 follow the column order written in the insert query.
        if (entity.getCourseId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCourseId());
        }
        if (entity.getScheduledReadingContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getScheduledReadingContent());
        }
        if (entity.getScheduledNotifications() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getScheduledNotifications());
        }
      }
    };
    this.__preparedStmtOfDeleteByCourseId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The in clause holds a single placeholder, so each run deletes the rows for exactly one
        // course id.
        final String _query = "delete from scheduledReading where courseId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no where clause, so every row in the table is removed.
        final String _query = "delete from scheduledReading";
        return _query;
      }
    };
  }

  /**
   * Returns no type converters, because each column is stored as a plain string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
