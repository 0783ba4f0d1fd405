package com.melvivik.sdk.channels.base.storage.captionsettings

/**
 * Contract to save captions settings to local storage
 */
interface CaptionSettingsStorage {
    /**
     * Persists captions settings to storage
     * @param userId account id of current user
     * @param mode json representation of captions settings
     */
    suspend fun saveLatestSettings(userId: String, mode: String)

    /**
     * Returns json representation of latest captions settings saved for specified user
     *
     * @param userId account id
     * @return json captions settings
     */
    suspend fun getLatestSettings(userId: String): String?
}
