/*
 * Stores one CommentsUser as Gson JSON under a single DataStore key: saveUser overwrites it,
 * removeUser blanks it, and getUser reads one snapshot back, returning null when the entry is
 * missing, blank or unparsable.
 */
package com.melvivik.sdk.channels.storage.user

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.user.CommentsUser
import com.melvivik.sdk.channels.base.storage.user.CommentsUserStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class CommentsUserStorageImpl(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson
) : CommentsUserStorage {

    /**
     * Any read or parse exception is caught upstream of firstOrNull and emitted as null, so
     * callers never see it.
     */
    override suspend fun getUser(): CommentsUser? = dataStore.data
        .map { it[USER_KEY]?.takeIf { it.isNotBlank() }?.let { gson.fromJson(it, CommentsUser::class.java) } }
        .catch { emit(null) }
        .firstOrNull()

    override suspend fun removeUser() {
        dataStore.edit {
            // An empty string, not a removed key, marks no user; getUser's blank check maps it to
            // null.
            it[USER_KEY] = ""
        }
    }

    override suspend fun saveUser(commentsUser: CommentsUser) {
        dataStore.edit {
            it[USER_KEY] = gson.toJson(commentsUser)
        }
    }

    private companion object {
        val USER_KEY = stringPreferencesKey("SDK_CHANNELS_COMMENTS_USER")
    }

}
