/*
 * Keeps one playback position per user, channel and asset as a Long written as text to a file at
 * path user/channel/asset.json.
 */
package com.melvivik.sdk.channels.storage.audio

import com.melvivik.sdk.channels.base.managers.file.AudioProgressFileManager
import com.melvivik.sdk.channels.base.storage.audio.AudioProgressStorage

internal class AudioProgressStorageImpl(
    private val fileManager: AudioProgressFileManager,
) : AudioProgressStorage {

    override fun saveProgress(userId: String, channelId: String, assetId: String, progress: Long) {
        fileManager.writeFile("$userId/$channelId/$assetId.json", progress.toString())
    }

    override fun getProgress(userId: String, channelId: String, assetId: String): Long {
        // A missing file or text that doesn't parse as a Long reads as 0.
        return fileManager.readFile("$userId/$channelId/$assetId.json")?.toLongOrNull() ?: 0
    }
}
