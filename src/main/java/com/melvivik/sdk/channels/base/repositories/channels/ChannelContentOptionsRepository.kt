package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentTab
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * Repository saves and retrieves user preferences of the last selected tabs of the content.
 * Repository also has the ability to erase the saved tab of a channel and to store the erase request time.
 */
interface ChannelContentOptionsRepository {

    /**
     * The tab is saved from a ChannelType but read back as a ChannelContentTab.
     */
    suspend fun saveLastSelectedTab(channelId: String, type: ChannelType)
    suspend fun getLastSelectedTab(channelId: String): ChannelContentTab?
    /**
     * Only this channel's saved tab is removed.
     */
    suspend fun eraseSelectedTab(channelId: String)

    /**
     * The erase request time is global, not per channel like the saved tabs.
     */
    suspend fun setEraseRequestTimeMs(eraseTimeMs: Long)
    suspend fun getEraseRequestTimeMs(): Long

}
