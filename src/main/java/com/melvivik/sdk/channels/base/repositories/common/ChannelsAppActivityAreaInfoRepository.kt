/*
 * Declares storage for app activity area info, kept per ChannelContentSource as a nullable string
 * in a cache, plus a persisted local-ignored flag. The cache can be filled without suspending from
 * a provider, or by suspending from local storage.
 */
package com.melvivik.sdk.channels.base.repositories.common

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.providers.eventlaunchlocation.AppActivityAreaInfoProvider

interface ChannelsAppActivityAreaInfoRepository {
    suspend fun getIsLocalIgnored(): Boolean

    /**
     * Unlike initCacheFromLocalStorage, this is not suspending, so it can run outside a coroutine.
     */
    fun initCacheFromArgs(provider: AppActivityAreaInfoProvider)

    suspend fun initCacheFromLocalStorage()

    suspend fun saveIsLocalIgnored(value: Boolean)

    fun saveAppActivityAreaInfoInCache(channelContentSource : ChannelContentSource, value: String?)

    fun getCachedAppActivityAreaInfo(channelContentSource : ChannelContentSource): String?

    suspend fun saveContentSourceInfoIntoStorage(contentSource : ChannelContentSource, value : String?)
}
