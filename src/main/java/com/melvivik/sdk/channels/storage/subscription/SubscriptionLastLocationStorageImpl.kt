/*
 * Persists the last subscription deeplink as one string preference in a DataStore and reads it
 * back as a single snapshot, with null meaning nothing is stored.
 */
package com.melvivik.sdk.channels.storage.subscription

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.melvivik.sdk.channels.base.storage.subscription.SubscriptionLastLocationStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class SubscriptionLastLocationStorageImpl(
    private val dataStore: DataStore<Preferences>
) : SubscriptionLastLocationStorage {
    companion object {
        private val LAST_LOCATION_KEY = stringPreferencesKey("LAST_LOCATION")
    }

    /**
     * Takes only the first emitted snapshot, and a blank stored string reads as null.
     */
    override suspend fun getLastSubscriptionDeeplink(): String? = dataStore.data
        .map { prefs ->
            prefs[LAST_LOCATION_KEY]?.takeIf { it.isNotBlank() }
        }
        .catch { emit(null) }
        .first()

    /**
     * Passing null deletes the key, so the next read returns null.
     */
    override suspend fun saveLastSubscriptionDeeplink(deeplink: String?) {
        dataStore.edit { prefs ->
            if (deeplink != null) {
                prefs[LAST_LOCATION_KEY] = deeplink
            } else {
                prefs.remove(LAST_LOCATION_KEY)
            }
        }
    }
}
