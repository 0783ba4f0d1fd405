/*
 * Keeps the current User as Gson JSON under one DataStore key, apart from the comments user key;
 * saves overwrite, removal writes an empty string, and reads return null for missing, blank or
 * unparsable data.
 */
package com.melvivik.sdk.channels.storage.user

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.storage.user.UserStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class UserStorageImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson,
) : UserStorage {

    /**
     * Reads only the first emitted snapshot, so later edits don't reach this call.
     */
    override suspend fun getUser(): User? = dataStore.data
        .map { it[USER_KEY]?.takeIf { it.isNotBlank() }?.let { gson.fromJson(it, User::class.java) } }
        .catch { emit(null) }
        .firstOrNull()

    override suspend fun removeUser() {
        dataStore.edit {
            // Blanked rather than removed; getUser then returns null.
            it[USER_KEY] = ""
        }
    }

    override suspend fun saveUser(user: User) {
        dataStore.edit {
            it[USER_KEY] = gson.toJson(user)
        }
    }

    private companion object {
        val USER_KEY = stringPreferencesKey("SDK_CHANNELS_USER")
    }
}
