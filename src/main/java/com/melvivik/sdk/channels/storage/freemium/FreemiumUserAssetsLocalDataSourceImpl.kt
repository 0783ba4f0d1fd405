/*
 * Persists an anonymous user's freemium asset info and freemium limit in a preferences DataStore,
 * each serialized by Gson to a JSON string under its own key. Writes go through DataStore.edit and
 * replace the stored value. Reads take the current snapshot with first() and yield null when the
 * key is missing, blank, or cannot be read or parsed.
 */
package com.melvivik.sdk.channels.storage.freemium

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.channels.freemium.LocalFreemiumAssetsInfo
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsLocalDataSource
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * FreemiumUserAssetsLocalDataSource implementation backed by a preferences DataStore,
 * storing values as JSON strings.
 */
class FreemiumUserAssetsLocalDataSourceImpl(private val dataStore: DataStore<Preferences>, private val gson: Gson) :
    FreemiumUserAssetsLocalDataSource {
    companion object {
        private val ANONYMOUS_FREEMIUM_ASSETS_KEY =
            stringPreferencesKey("ANONYMOUS_FREEMIUM_ASSETS")
        private val ANONYMOUS_FREEMIUM_LIMIT_KEY =
            stringPreferencesKey("ANONYMOUS_FREEMIUM_LIMIT")
    }

    /**
     * Overwrites any earlier value instead of merging, so only the latest asset info is kept.
     */
    override suspend fun addAnonymousAsset(assetsInfo: LocalFreemiumAssetsInfo) {
        dataStore.edit { mutablePreferences ->
            mutablePreferences[ANONYMOUS_FREEMIUM_ASSETS_KEY] = gson.toJson(assetsInfo)
        }
    }

    override suspend fun getAnonymousAssets(): LocalFreemiumAssetsInfo? {
        // A missing or blank value becomes null, which Gson turns into null, and catch maps any
        // read or parse exception to null as well.
        return dataStore.data
            .map { preferences -> preferences[ANONYMOUS_FREEMIUM_ASSETS_KEY].takeIf { value ->
                !value.isNullOrBlank()
            } }
            .map { freemiumAssetsInfoString ->
                gson.fromJson(freemiumAssetsInfoString, LocalFreemiumAssetsInfo::class.java)
            }
            .catch { emit(null) }
            .first()
    }

    override suspend fun getAnonymousFreemiumLimit(): Int? {
        return dataStore.data
            .map { preferences -> preferences[ANONYMOUS_FREEMIUM_LIMIT_KEY].takeIf { value ->
                !value.isNullOrBlank()
            } }
            .map { freemiumLimitString ->
                gson.fromJson(freemiumLimitString, Int::class.java)
            }
            .catch { emit(null) }
            .first()
    }

    /**
     * Stored as JSON number text, so a limit of 5 is saved as "5" and read back as 5.
     */
    override suspend fun setAnonymousFreemiumLimit(limit: Int) {
        dataStore.edit { mutablePreferences ->
            mutablePreferences[ANONYMOUS_FREEMIUM_LIMIT_KEY] = gson.toJson(limit)
        }
    }
}
