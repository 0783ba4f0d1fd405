/*
 * Gets and saves a Long progress keyed by user, channel and asset identifiers, without suspending.
 */
package com.melvivik.sdk.channels.base.repositories.channels

interface AudioProgressRepository {
    fun getProgress(userId: String, channelId: String, assetId: String): Long
    fun saveProgress(userId: String, channelId: String, assetId: String, progress: Long)
}
