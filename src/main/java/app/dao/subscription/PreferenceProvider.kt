package app.dao.subscription

import com.dratetia.aqua.settings.model.PreferenceEntity

interface PreferenceProvider {
    /**
     * Returns the preference entity for the given user identity, or null when the user has no
     * preference row.
     */
    fun getPreferenceEntity(userIdentity: String): PreferenceEntity?
}
