/*
 * Suspending contract that stores the last selected ChannelContentTab per channel id and one
 * erase-request time in milliseconds.
 */
package com.melvivik.sdk.channels.base.storage.channels.content

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentTab

interface ContentOptionsStorage {

    /**
     * The erase time takes no channel id, so one value is shared by all channels.
     */
    suspend fun setEraseRequestTimeMs(eraseTimeMs: Long)
    suspend fun getEraseRequestTimeMs(): Long?
    suspend fun eraseSelectedTab(channelId: String)
    suspend fun saveLastSelectedTab(channelId: String, tab: ChannelContentTab)
    suspend fun getLastSelectedTab(channelId: String): ChannelContentTab?
    suspend fun cleanUp()
}
