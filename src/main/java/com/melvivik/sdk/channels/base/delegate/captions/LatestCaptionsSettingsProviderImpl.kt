/*
 * Keeps the latest captions mode per user: each call first asks the auth provider for the current
 * user id, then reads or writes that user's entry in caption settings storage.
 */
package com.melvivik.sdk.channels.base.delegate.captions

import com.melvivik.sdk.channels.base.models.channels.CaptionsMode
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.storage.captionsettings.CaptionSettingsStorage

class LatestCaptionsSettingsProviderImpl(
    private val storage: CaptionSettingsStorage,
    private val authProvider: AuthProvider
) : LatestCaptionsSettingsProvider {


    override suspend fun getLatestSetting(): String? {
        val userId = authProvider.getUserId()
        return storage.getLatestSettings(userId = userId)
    }

    override suspend fun saveSetting(mode: CaptionsMode) {
        val userId = authProvider.getUserId()
        // Stored as the enum constant name, which the read returns as-is.
        storage.saveLatestSettings(userId, mode = mode.name)
    }
}
