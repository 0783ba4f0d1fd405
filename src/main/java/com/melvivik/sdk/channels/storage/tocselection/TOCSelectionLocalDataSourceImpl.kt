/*
 * Keeps, for each user, the set of visited channels as one JSON string in a preferences DataStore.
 * Reads map the store's data flow, decode the string with Gson, turn blank values and any error
 * raised while reading or decoding into null, and use only the first emission. Writes replace the
 * whole stored value in one edit.
 */
package com.melvivik.sdk.channels.storage.tocselection

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.channels.pojo.tocselection.VisitedChannelsEntity
import com.melvivik.sdk.channels.base.network.services.channels.TOCSelectionLocalDataSource
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class TOCSelectionLocalDataSourceImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson
) : TOCSelectionLocalDataSource {

    /**
     * The user id is appended directly to the prefix, so each user gets a separate entry; user
     * "42" maps to "CHANNEL_VISITED42".
     */
    private fun getChannelVisitedKey(userId: String) =
        stringPreferencesKey("CHANNEL_VISITED$userId")

    override suspend fun getChannelHasVisited(
        channelId: String,
        userId: String
    ): Boolean {
        val preferencesFlow = dataStore.data.map { preferences ->
            preferences[getChannelVisitedKey(userId)]?.takeIf { it.isNotBlank() }?.let {
                gson.fromJson(it, VisitedChannelsEntity::class.java)
            }
        }.catch { emit(null) }

        // first() reads the current snapshot and stops collecting; a missing key, blank value or
        // failed decode gives null here.
        val channelEntities= preferencesFlow.first()?.channels
        // Comparing with true makes a null entity or null list count as not visited.
        return channelEntities?.contains(channelId) == true
    }

    override suspend fun getVisitedChannels(userId: String): VisitedChannelsEntity? {
        val preferencesFlow = dataStore.data.map { preferences ->
            preferences[getChannelVisitedKey(userId = userId)]?.takeIf { it.isNotBlank() }?.let {
                gson.fromJson(it, VisitedChannelsEntity::class.java)
            }
        }.catch { emit(null) }
        return preferencesFlow.first()
    }

    /**
     * Overwrites whatever was stored for this user, so callers must pass the full merged entity.
     */
    override suspend fun setChannelHasVisited(channels: VisitedChannelsEntity, userId: String) {
        dataStore.edit { preferences ->
            preferences[getChannelVisitedKey(userId)] = gson.toJson(channels)
        }
    }

}
