package app.dao.profile

import androidx.room.Dao

/** DAO of the scheduledReading table, built by [ScheduledReadingDaoImpl]; it declares no queries. */
@Dao
interface ScheduledReadingDao
