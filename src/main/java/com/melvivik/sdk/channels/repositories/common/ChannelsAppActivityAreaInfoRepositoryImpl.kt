/*
 * Keeps an in-memory map from four content sources to optional string values, and passes
 * persistence calls through to local storage. initCacheFromLocalStorage reads the four stored
 * values and feeds them through initCacheFromArgs by wrapping them in an anonymous provider, so
 * both fill the cache the same way. Cache reads are synchronous and never touch storage. Writing
 * to storage does not update the cache, so a caller that needs both must make both calls. The
 * is-local-ignored flag is not cached and goes straight to storage.
 */
package com.melvivik.sdk.channels.repositories.common

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource.AUTH_HOME
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource.HIGH_EDUCATION
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource.MADE_CRAFT
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource.PRO_COURSES
import com.melvivik.sdk.channels.base.providers.eventlaunchlocation.AppActivityAreaInfoProvider
import com.melvivik.sdk.channels.base.repositories.common.ChannelsAppActivityAreaInfoRepository
import com.melvivik.sdk.channels.base.storage.eventlocation.ChannelsAppActivityAreaInfoLocalStorage

class ChannelsAppActivityAreaInfoRepositoryImpl(
    private val localStorage: ChannelsAppActivityAreaInfoLocalStorage
) : ChannelsAppActivityAreaInfoRepository {

    /**
     * Not synchronized. A missing source and a source stored as null both read back as null.
     */
    private val cache: MutableMap<ChannelContentSource, String?> = mutableMapOf()

    /**
     * Returns null until an init method or saveAppActivityAreaInfoInCache has set this source.
     */
    override fun getCachedAppActivityAreaInfo(channelContentSource: ChannelContentSource): String? {
        return cache[channelContentSource]
    }

    override suspend fun getIsLocalIgnored(): Boolean {
        return localStorage.getIsLocalIgnored()
    }

    /**
     * Overwrites all four entries even when a value is null, so a null from the provider clears an
     * earlier cached value.
     */
    override fun initCacheFromArgs(provider: AppActivityAreaInfoProvider) {
        saveAppActivityAreaInfoInCache(HIGH_EDUCATION, provider.highEducationEventLocation)
        saveAppActivityAreaInfoInCache(PRO_COURSES, provider.itProEventLocation)
        saveAppActivityAreaInfoInCache(MADE_CRAFT, provider.madeCraftEventLocation)
        saveAppActivityAreaInfoInCache(AUTH_HOME, provider.authHomeEventLocation)
    }

    override suspend fun initCacheFromLocalStorage() {
        // All four storage reads finish before the cache is touched, so the cache is then filled
        // in one synchronous pass.
        val highEdu = localStorage.getAreaInfo(HIGH_EDUCATION)
        val itPro = localStorage.getAreaInfo(PRO_COURSES)
        val madeCraft = localStorage.getAreaInfo(MADE_CRAFT)
        val authHome = localStorage.getAreaInfo(AUTH_HOME)

        initCacheFromArgs(object : AppActivityAreaInfoProvider {
            override val highEducationEventLocation: String? = highEdu
            override val itProEventLocation: String? = itPro
            override val madeCraftEventLocation: String? = madeCraft
            override val authHomeEventLocation: String? = authHome
        })
    }

    override fun saveAppActivityAreaInfoInCache(channelContentSource: ChannelContentSource, value: String?) {
        cache[channelContentSource] = value
    }

    /**
     * Writes to storage only. The cached value stays as it was until
     * saveAppActivityAreaInfoInCache or an init method changes it.
     */
    override suspend fun saveContentSourceInfoIntoStorage(contentSource: ChannelContentSource, value: String?) {
        localStorage.saveAreaInfo(contentSource, value)
    }

    override suspend fun saveIsLocalIgnored(value: Boolean) {
        localStorage.saveIsLocalIgnored(value)
    }
}
