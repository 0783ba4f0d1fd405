/*
 * Stores each user's channel progress and two kinds of activation as JSON strings in a Preferences
 * DataStore, with one string entry per user and kind. Each save serializes with Gson inside an
 * edit transaction. Each getter reads one snapshot of the store and parses the matching entry
 * back. If serialization fails, an empty string is stored, and the getters treat it like a missing
 * entry and return null.
 */
package com.melvivik.sdk.channels.storage.progress

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelProgressPojo
import com.melvivik.sdk.channels.base.storage.progress.ChannelProgressStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class ChannelProgressStorageImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson
) : ChannelProgressStorage {

    override suspend fun getChannelProgress(userId: String): ChannelProgressPojo? {
        // first() reads only the current snapshot rather than observing later changes, and catch
        // turns any read or JSON parse exception into a null result.
        return dataStore.data.map { prefs ->
            val json = prefs[getProgressPreferencesKey(userId)]?.takeIf { it.isNotBlank() }
            // A missing or blank entry becomes null before parsing, and Gson returns null for null
            // input, so absent data yields null rather than an exception.
            gson.fromJson(json, ChannelProgressPojo::class.java)
        }.catch { emit(null) }.first()
    }

    override suspend fun getMeaningfulActivationHighEdu(userId: String): Activation? {
        // Same snapshot, parse and catch pattern as getChannelProgress, under the high-edu key.
        return dataStore.data.map { prefs ->
            val json = prefs[getActivationHighEduPreferencesKey(userId)]?.takeIf { it.isNotBlank() }
            gson.fromJson(json, Activation::class.java)
        }.catch { emit(null) }.first()
    }

    override suspend fun getMeaningfulActivationITPro(userId: String): Activation? {
        // Same pattern again, under the IT-pro key.
        return dataStore.data.map { prefs ->
            val json = prefs[getActivationITProPreferencesKey(userId)]?.takeIf { it.isNotBlank() }
            gson.fromJson(json, Activation::class.java)
        }.catch { emit(null) }.first()
    }

    override suspend fun saveChannelProgress(userId: String, progress: ChannelProgressPojo) {
        // On serialization failure the old value is overwritten with an empty string rather than
        // kept, so a later read returns null instead of stale data.
        dataStore.edit { preferences ->
            preferences[getProgressPreferencesKey(userId)] = runCatching { gson.toJson(progress) }.getOrDefault("")
        }
    }

    override suspend fun saveMeaningfulActivationHighEdu(userId: String, activation: Activation) {
        dataStore.edit { preferences ->
            preferences[getActivationHighEduPreferencesKey(userId)] = runCatching {
                gson.toJson(activation)
            }.getOrDefault("")
        }
    }

    override suspend fun saveMeaningfulActivationITPro(userId: String, activation: Activation) {
        dataStore.edit { preferences ->
            preferences[getActivationITProPreferencesKey(userId)] = runCatching {
                gson.toJson(activation)
            }.getOrDefault("")
        }
    }

    private fun getProgressPreferencesKey(userId: String): Preferences.Key<String> {
        // For userId "42" this gives USER_PROGRESS_42; each kind of data uses its own prefix so
        // entries for one user stay separate.
        return stringPreferencesKey("USER_PROGRESS_".plus(userId))
    }

    private fun getActivationHighEduPreferencesKey(userId: String): Preferences.Key<String> {
        return stringPreferencesKey("USER_ACTIVATION_HIGH_EDU_".plus(userId))
    }

    private fun getActivationITProPreferencesKey(userId: String): Preferences.Key<String> {
        return stringPreferencesKey("USER_ACTIVATION_IT_PRO_".plus(userId))
    }
}
