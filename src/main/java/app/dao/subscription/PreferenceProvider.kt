package app.dao.subscription

import com.dratetia.aqua.settings.model.PreferenceEntity

interface PreferenceProvider {
    /**
     * Returns the preference entity for the given user identity; the type promises a non-null
     * result.
     */
    fun getPreferenceEntity(userIdentity: String): PreferenceEntity
}
