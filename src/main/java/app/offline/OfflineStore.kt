package app.offline

import android.app.Application
import app.dao.profile.ScheduledReadingDao
import com.dratetia.aqua.database.ETextDatabase

/**
 * Holds the DAO obtained from [ETextDatabase].
 *
 * @see ScheduledReadingDao
 */
class OfflineStore(application: Application) {
        /**
         * Constructing this class opens the shared database for the application.
         */
        private val storageDao: ScheduledReadingDao = ETextDatabase.getInstance(application).getPreferenceDao()
}
