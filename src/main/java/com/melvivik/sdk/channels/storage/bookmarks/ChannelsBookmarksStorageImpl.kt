/*
 * Stores each user's bookmarks as one Gson JSON string in a Preferences DataStore, under a key
 * built from the user id. Saving replaces the whole stored value, and reading takes the current
 * snapshot once.
 */
package com.melvivik.sdk.channels.storage.bookmarks

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBookmarksPojo
import com.melvivik.sdk.channels.base.storage.bookmarks.ChannelsBookmarksStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class ChannelsBookmarksStorageImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson,
) : ChannelsBookmarksStorage {
    /**
     * Each distinct user id gets its own key, so saving for one user leaves other users' bookmarks
     * untouched.
     */
    private fun getPreferencesKey(userId: String) = stringPreferencesKey("USER_BOOKMARKS_$userId")

    override suspend fun saveBookmarks(userId: String, bookmarks: ChannelBookmarksPojo) {
        dataStore.edit { mutablePreferences ->
            mutablePreferences[getPreferencesKey(userId)] = gson.toJson(bookmarks)
        }
    }

    /**
     * A null or blank value is passed on as null, and Gson's fromJson returns null for null input.
     * Any read or parse error is caught and emitted as null, and first() returns that single
     * result.
     */
    override suspend fun getBookmarks(userId: String): ChannelBookmarksPojo? =
        dataStore.data
            .map { preferences ->
                preferences[getPreferencesKey(userId)]
                    .takeIf { !it.isNullOrBlank() }
                    .let { preferenceData ->
                        gson.fromJson(
                            preferenceData,
                            ChannelBookmarksPojo::class.java,
                        )
                    }
            }
            .catch { emit(null) }
            .first()
}
