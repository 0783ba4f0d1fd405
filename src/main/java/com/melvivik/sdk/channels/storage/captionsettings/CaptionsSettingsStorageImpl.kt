/*
 * Persists one caption-settings string per user in a Preferences DataStore, with reads and writes
 * both deriving their key from the same companion helper.
 */
package com.melvivik.sdk.channels.storage.captionsettings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.melvivik.sdk.channels.base.storage.captionsettings.CaptionSettingsStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Implements CaptionSettingsStorage with datastorage provided by Channels SDK */
class CaptionsSettingsStorageImpl(
    private val dataStore: DataStore<Preferences>,
) : CaptionSettingsStorage {

    /**
     * Reads only the current snapshot via first(); returns null when nothing is stored for this
     * user or when reading the data flow throws.
     */
    override suspend fun getLatestSettings(userId: String): String? = dataStore.data
        .map { preferences ->
            preferences[getCaptionsSettingsPreferenceKey(userId)]
        }.catch {
            emit(null)
        }.first()

    override suspend fun saveLatestSettings(userId: String, mode: String) {
        dataStore.edit {
            it[getCaptionsSettingsPreferenceKey(userId)] = mode
        }
    }

    companion object {
        /**
         * The prefix and the id are joined with no separator, so user "42" gets the key
         * LATEST_CAPTION_SETTING42.
         */
        internal fun getCaptionsSettingsPreferenceKey(userId: String) =
            stringPreferencesKey("LATEST_CAPTION_SETTING$userId")
    }
}
