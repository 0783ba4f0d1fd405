/*
 * Keeps per-channel last-update timestamps for courses and problems as long values in a
 * Preferences DataStore, using one key per id and kind. Reads take the current snapshot once and
 * yield null when the key is absent; writes and cleanUp go through edit.
 */
package com.melvivik.sdk.channels.storage.assets

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import com.melvivik.sdk.channels.base.storage.assets.ChannelsAndPracticeAssetUpdateTimeStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ChannelsAndPracticeAssetUpdateTimeStorageImpl(
    private val dataStore: DataStore<Preferences>
) : ChannelsAndPracticeAssetUpdateTimeStorage {

    /**
     * Clears every key in this DataStore, including keys not created by this class if the store is
     * shared.
     */
    override suspend fun cleanUp() {
        dataStore.edit {
            it.clear()
        }
    }

    override suspend fun getCoursesUpdateTimeById(id: String): Long? {
        // A failed read is treated as if nothing had been stored yet
        return dataStore.data
            .catch { emit(emptyPreferences()) }
            .map { it[getCoursesPreferenceKey(id)] }
            .first()
    }

    override suspend fun getProblemsUpdateTimeById(id: String): Long? {
        // A failed read is treated as if nothing had been stored yet
        return dataStore.data
            .catch { emit(emptyPreferences()) }
            .map { it[getProblemsPreferenceKey(id)] }
            .first()
    }

    /**
     * Overwrites any earlier timestamp stored for the same id.
     */
    override suspend fun saveCoursesUpdateTimeById(id: String, timeStamp: Long) {
        dataStore.edit {
            it[getCoursesPreferenceKey(id)] = timeStamp
        }
    }

    override suspend fun saveProblemsUpdateTimeById(id: String, timeStamp: Long) {
        dataStore.edit {
            it[getProblemsPreferenceKey(id)] = timeStamp
        }
    }

    companion object {
        /**
         * The id is appended with no separator, so id "42" gives "LAST_COURSE_UPDATE_TIME42"; the
         * problems prefix differs, so both kinds can coexist for one id.
         */
        private fun getCoursesPreferenceKey(channelId: String) =
            longPreferencesKey("LAST_COURSE_UPDATE_TIME$channelId")

        private fun getProblemsPreferenceKey(channelId: String) =
            longPreferencesKey("LAST_PROBLEMS_UPDATE_TIME$channelId")
    }

}
