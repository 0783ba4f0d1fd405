/*
 * Keeps, in a Preferences DataStore, the time of the last view-count request sent for each asset
 * and channel type, plus one shared request time delta. Each asset record is a Long under a key
 * built from a fixed prefix, the channel type name and the asset id. Getters read the first
 * snapshot of the store and return null when the key is missing or the read fails. Setters and the
 * filter go through DataStore edit transactions.
 */
package com.melvivik.sdk.channels.storage.viewcounting

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ChannelsAssetViewsCounterStorageImpl(private val context: Context) : ChannelsAssetViewsCounterStorage {

    companion object {
        private const val ASSET_VIEWED_PREFIX = "ASSET_VIEWED"
        private const val PREFERENCES_NAME = "ChannelsAssetViewsCounterStorage_PREF"
        internal val REQUESTS_TIME_DELTA_MS_KEY = longPreferencesKey("REQUESTS_TIME_DELTA_MS")
    }

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = PREFERENCES_NAME)

    /**
     * For channel type name T and asset id "42" the key is "ASSET_VIEWED_T_42", so each asset/type
     * pair has its own record.
     */
    private fun getPrefKey(assetId: String, channelType: ChannelType) =
        longPreferencesKey("$ASSET_VIEWED_PREFIX${"_"}${channelType.name}${"_"}${assetId}")

    override suspend fun filterOutDurationRecords(callbackToFilterOut: (Long) -> Boolean) {
        context.dataStore.edit {
            val filtered = it.asMap().filter { (key, value) ->
                if (!key.name.startsWith(ASSET_VIEWED_PREFIX)) return@filter true

                // An asset record is dropped only when its value is a Long and the callback
                // returns true for it.
                value !is Long || !callbackToFilterOut(value)
            }
            // Clearing and rewriting happen in one edit, so the store never shows a partly
            // filtered state.
            it.clear()
            filtered.forEach { (key, value) ->
                if (key is Preferences.Key<*>) {
                    it[key as Preferences.Key<Long>] = value as Long
                }
            }
        }
    }

    override suspend fun getLastPostRequestToCountViewsSentMillis(
        assetId: String,
        channelType: ChannelType,
    ): Long? =
        context.dataStore.data.catch {
            // Read errors become empty preferences, so the lookup yields null instead of throwing.
            emit(emptyPreferences())
        }.map {
            it[getPrefKey(assetId, channelType)]
        }.first()

    override suspend fun getRequestTimeDeltaMs() = context.dataStore.data.catch {
        emit(emptyPreferences())
    }.map {
        it[REQUESTS_TIME_DELTA_MS_KEY]
    }.first()

    override suspend fun setLastPostRequestToCountViewsSentMillis(
        assetId: String,
        channelType: ChannelType,
        requestMillis: Long
    ) {
        context.dataStore.edit {
            // Overwrites any earlier timestamp for the same asset and channel type.
            it[getPrefKey(assetId, channelType)] = requestMillis
        }
    }

    override suspend fun setRequestTimeDeltaMs(deltaMs: Long) {
        context.dataStore.edit {
            it[REQUESTS_TIME_DELTA_MS_KEY] = deltaMs
        }
    }
}
