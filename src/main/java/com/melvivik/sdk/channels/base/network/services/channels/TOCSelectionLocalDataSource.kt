/*
 * Stores and reads, for each user, which channels that user has visited.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.tocselection.VisitedChannelsEntity

interface TOCSelectionLocalDataSource {

    /**
     * Takes a whole VisitedChannelsEntity, not a single channel id.
     */
    suspend fun setChannelHasVisited(
        channels: VisitedChannelsEntity,
        userId: String,
    )

    suspend fun getChannelHasVisited(channelId: String, userId: String): Boolean

    /**
     * The nullable result lets an implementation report that the user has no record, where
     * getChannelHasVisited only answers true or false.
     */
    suspend fun getVisitedChannels(userId: String): VisitedChannelsEntity?
}
