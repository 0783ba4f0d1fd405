/*
 * Remembers, for each channel, the last content tab the user picked, and forgets it after a fixed
 * time window. Saving stores the tab type together with the current user id and the current time.
 * HYBRID is folded into GUIDED when saved. Reading returns the stored tab only while the current
 * time is before its lastUpdated plus the erase window; after that, it deletes the entry and
 * returns null. The window is a constant, so setting it has no effect.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentTab
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository
import com.melvivik.sdk.channels.base.storage.channels.content.ContentOptionsStorage

internal class ChannelContentOptionsRepositoryImpl(
    private val localDataSource: ContentOptionsStorage,
    private val authProvider: AuthProvider
) : ChannelContentOptionsRepository {

    override suspend fun getLastSelectedTab(channelId: String): ChannelContentTab? {
        val lastSelectedTab = localDataSource.getLastSelectedTab(channelId) ?: return null

        val eraseRequestTimeMs = getEraseRequestTimeMs()
        // For example, a tab saved at time T expires at T + 2,592,000,000 ms. Because the
        // comparison is strict, a read at exactly that moment already counts as expired.
        val timeToEraseLastTabAt = lastSelectedTab.lastUpdated + eraseRequestTimeMs
        return if (System.currentTimeMillis() < timeToEraseLastTabAt) {
            lastSelectedTab
        } else {
            // Time passed, need to erase last saved tab.
            localDataSource.eraseSelectedTab(channelId)
            null
        }
    }

    override suspend fun saveLastSelectedTab(channelId: String, type: ChannelType) {
        // The saving user's id is stored with the tab. The read path does not compare it.
        val userId = authProvider.getUserId()
        val timestamp = System.currentTimeMillis()

        val contentTabType = when (type) {
            ChannelType.MY_COURSE -> ChannelType.MY_COURSE
            ChannelType.EXPLORE -> ChannelType.EXPLORE
            ChannelType.PRACTICE -> ChannelType.PRACTICE
            ChannelType.FLASHCARDS -> ChannelType.FLASHCARDS
            // Both kinds are stored as GUIDED, so a later read never returns HYBRID.
            ChannelType.GUIDED, ChannelType.HYBRID -> ChannelType.GUIDED
            ChannelType.BRISABEX -> ChannelType.BRISABEX
        }

        localDataSource.saveLastSelectedTab(
            channelId,
            ChannelContentTab(userId, contentTabType, timestamp)
        )
    }

    override suspend fun eraseSelectedTab(channelId: String) {
        localDataSource.eraseSelectedTab(channelId)
    }

    override suspend fun getEraseRequestTimeMs(): Long {
        return DEFAULT_CONTENT_ERASE_COOLDOWN // Default erase time for tabs cache is 30 days.
    }

    override suspend fun setEraseRequestTimeMs(eraseTimeMs: Long) {
        // Default erase time. Does nothing.
    }

    companion object {
        /**
         * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. This is above Int range, so the 30L operand
         * makes the product a Long.
         */
        private const val DEFAULT_CONTENT_ERASE_COOLDOWN = 30L * 24 * 60 * 60 * 1000L
    }
}
