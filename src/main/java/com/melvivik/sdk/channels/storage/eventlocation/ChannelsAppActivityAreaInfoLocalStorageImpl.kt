/*
 * Stores one area string per ChannelContentSource and one ignore flag in a Preferences DataStore.
 * Reads take the first snapshot of dataStore.data and turn a read error into null. Writes go
 * through edit. Area keys share a prefix with the ignore key but add the source's enum name, so
 * they never collide with it.
 */
package com.melvivik.sdk.channels.storage.eventlocation

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.storage.eventlocation.ChannelsAppActivityAreaInfoLocalStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class ChannelsAppActivityAreaInfoLocalStorageImpl(

    private val dataStore: DataStore<Preferences>

) : ChannelsAppActivityAreaInfoLocalStorage {

    companion object {

        private const val LOC_KEY_PREFIX = "CHAN_EVENT_AREA_INF"

        internal val LOC_KEY_IGNORANCE_KEY = booleanPreferencesKey("${LOC_KEY_PREFIX}_IGNORE")

    }

    /**
     * A source constant named NEWS maps to "CHAN_EVENT_AREA_INF_NEWS". Renaming a constant
     * therefore leaves its earlier value under an unreachable key.
     */
    internal fun getKeyBySource(channelContentSource: ChannelContentSource) = stringPreferencesKey("${LOC_KEY_PREFIX}_${channelContentSource.name}")

    override suspend fun getAreaInfo(channelContentSource: ChannelContentSource): String? {

        val valStr = dataStore.data.map { it[getKeyBySource(channelContentSource)] }.catch { emit(null) }.firstOrNull()

        // A blank stored string is reported as null, the same as a missing one.
        return if (valStr.isNullOrBlank()) null else valStr

    }

    override suspend fun getIsLocalIgnored(): Boolean {

        val valIgnoreStr = dataStore.data.map { it[LOC_KEY_IGNORANCE_KEY] }.catch { emit(null) }.firstOrNull()

        // A flag that is absent or unreadable counts as not ignored.
        return valIgnoreStr ?: false

    }

    override suspend fun saveAreaInfo(channelContentSource: ChannelContentSource, value: String?) {

        dataStore.edit { data ->

            val key = getKeyBySource(channelContentSource)

            // A null or blank value deletes the entry instead of storing it, which keeps this in
            // step with getAreaInfo's null result.
            if (value.isNullOrBlank()) {

                data.remove(key)

            } else {

                data[key] = value

            }

        }

    }

    override suspend fun saveIsLocalIgnored(value: Boolean) {

        dataStore.edit { data ->

            data[LOC_KEY_IGNORANCE_KEY] = value

        }

    }

}
