package com.melvivik.sdk.channels.storage.bookmarks

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentTab
import com.melvivik.sdk.channels.base.storage.channels.content.ContentOptionsStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class ContentOptionsStorageImpl(
    private val dataStore: DataStore<Preferences>,
    internal val gson: Gson,
) : ContentOptionsStorage {
    /**
     * Built on each access, but every instance has the same name, so all reads and writes hit one
     * shared Long entry.
     */
    private val eraseTimeKey get() = longPreferencesKey("ERASE_COOLDOWN")
    /**
     * Each channel has its own entry, with the channel id appended directly to the prefix.
     */
    private fun getPreferencesKey(channelId: String) = stringPreferencesKey("CONTENT_OPTIONS$channelId")

    /**
     * Removes every entry in this store: the saved tabs of all channels and the erase time.
     */
    override suspend fun cleanUp() {
        dataStore.edit {
            it.clear()
        }
    }

    override suspend fun eraseSelectedTab(channelId: String) {
        dataStore.edit {
            // Writes a blank value instead of removing the key; getLastSelectedTab reads blank as
            // no saved tab.
            it[getPreferencesKey(channelId)] = ""
        }
    }

    override suspend fun getEraseRequestTimeMs(): Long? {
        // A failed read becomes empty preferences, so the result is null both when the read fails
        // and when no time was ever saved.
        val eraseRequestTimeStr = dataStore.data.catch {
            emit(emptyPreferences())
        }.map {
            it[eraseTimeKey]
        }.firstOrNull()
        return eraseRequestTimeStr
    }

    override suspend fun getLastSelectedTab(channelId: String): ChannelContentTab? {
        // Takes only the current snapshot; a missing or blank value becomes null before parsing.
        val contentOptionStr = dataStore.data.map {
            it[getPreferencesKey(channelId)]
                .takeIf { !it.isNullOrBlank() }
        }.map {
            gson.fromJson(it, ChannelContentTab::class.java)
        }.catch {
            emit(null)
        }.firstOrNull()
        return contentOptionStr
    }

    override suspend fun saveLastSelectedTab(channelId: String, tab: ChannelContentTab) {
        dataStore.edit {
            it[getPreferencesKey(channelId)] = gson.toJson(tab)
        }
    }

    override suspend fun setEraseRequestTimeMs(eraseTimeMs: Long) {
        dataStore.edit { it[eraseTimeKey] = eraseTimeMs }
    }
}
