/*
 * Declares suspending storage of a nullable string per ChannelContentSource, plus one Boolean flag
 * with its own save and read pair.
 */
package com.melvivik.sdk.channels.base.storage.eventlocation

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

interface ChannelsAppActivityAreaInfoLocalStorage {
    suspend fun saveAreaInfo(channelContentSource: ChannelContentSource, value: String?)
    suspend fun getAreaInfo(channelContentSource: ChannelContentSource): String?

    suspend fun saveIsLocalIgnored(value: Boolean)
    suspend fun getIsLocalIgnored(): Boolean
}
