/*
 * Passes audio playback progress straight through to local storage, keyed by user, channel and
 * asset, without caching anything itself.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository
import com.melvivik.sdk.channels.base.storage.audio.AudioProgressStorage

/**
 * Audio progress read from and written to the local audio progress storage.
 */
class AudioProgressRepositoryImpl(
    private val storage: AudioProgressStorage,
) : AudioProgressRepository {

    /**
     * Returns whatever the storage holds for this user, channel and asset.
     */
    override fun getProgress(userId: String, channelId: String, assetId: String): Long =
        storage.getProgress(userId, channelId, assetId)

    /**
     * Writes under the same three keys; nothing is checked here.
     */
    override fun saveProgress(userId: String, channelId: String, assetId: String, progress: Long) =
        storage.saveProgress(userId, channelId, assetId, progress)
}
