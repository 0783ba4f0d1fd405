package com.melvivik.sdk.channels.base.storage.audio

/**
 * Contract implemented to persist the progress of audio assets played.
 */
interface AudioProgressStorage {
    /**
     * Saves the progress of the audio played for an asset.
     *
     * @param userId an id of the users
     * @param channelId The channel's id.
     * @param assetId The asset's id.
     * @param progress the current progress.
     */
    fun saveProgress(
        userId: String,
        channelId: String,
        assetId: String,
        progress: Long
    )

    /**
     * Retrieves the progress of the audio played for an asset.
     *
     * @param userId an id of the users
     * @param channelId The channel's id.
     * @param assetId The asset's id.
     * @return the progress.
     */
    fun getProgress(
        userId: String,
        channelId: String,
        assetId: String
    ): Long
}
