/*
 * Looks up the stored preference entity for a user identity through a DAO taken from the app
 * database when the repository is built.
 */
package preferences

import android.app.Application

import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.settings.model.PreferenceEntity

import app.dao.subscription.PreferenceProvider

class PreferenceRepository(application: Application) {

    private var preferenceDao: PreferenceProvider =
        ETextDatabase.getInstance(application).noteDao()


    /**
     * Hands the identity straight to the DAO and returns its nullable result unchanged.
     */
    fun getPreference(userIdentity: String): PreferenceEntity? {
        return preferenceDao.getPreferenceEntity(userIdentity)
    }
}
