package app.dao.book

import androidx.room.Dao

/** DAO of the settings table; [SettingsDaoImpl] implements it and it declares no queries. */
@Dao
interface PreferenceDao
