package app.dao.profile;

import com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity;

import java.util.Collections;
import java.util.List;

import r5.g0_2;
import r5.k_2;
import r5.w_2;

public final class ScheduledReadingDaoImpl implements ScheduledReadingDao {
  private final w_2 __db;

  private final k_2<ScheduledReadingEntity> __insertionAdapterOfScheduledReadingEntity;

  private final g0_2 __preparedStmtOfDeleteByCourseId;

  private final g0_2 __preparedStmtOfDeleteAll;

  public ScheduledReadingDaoImpl(final w_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduledReadingEntity = new k_2<ScheduledReadingEntity>(__db) {
      @Override
      public String e() {
        // OR REPLACE makes a key clash overwrite the stored row instead of failing, so saving an
        // entity again updates it. Placeholders 1 to 3 follow this column order.
        return "INSERT OR REPLACE INTO `scheduledReading` (`courseId`,`scheduledReadingContent`,`scheduledNotifications`) VALUES (?,?,?)";
      }

      @Override
      public void i(final v5.k_2 statement,
          final ScheduledReadingEntity entity) {
        // Each field goes to the placeholder of its own column; a null field takes the first
        // branch, so the value call only ever sees non-null values.
        if (entity.getCourseId() == null) {
          statement.f1(1);
        } else {
          statement.C0(1, entity.getCourseId());
        }
        if (entity.getScheduledReadingContent() == null) {
          statement.f1(2);
        } else {
          statement.C0(2, entity.getScheduledReadingContent());
        }
        if (entity.getScheduledNotifications() == null) {
          statement.f1(3);
        } else {
          statement.C0(3, entity.getScheduledNotifications());
        }
      }
    };
    this.__preparedStmtOfDeleteByCourseId = new g0_2(__db) {
      @Override
      public String e() {
        // A single placeholder inside in() matches exactly one courseId per execution.
        final String _query = "delete from scheduledReading where courseId in(?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new g0_2(__db) {
      @Override
      public String e() {
        final String _query = "delete from scheduledReading";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
