package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.UpdateTimeResponse

/**
 * This interface behaves as remote data source for getting time of Channels, or specific Channel update.
 */
interface ChannelsAndPracticeAssetUpdateTimeSource {

    /**
     * Method respond for getting time of Channels, or specific Channel update.
     *
     * @param id is the ID of the repository for which we try to get its update time.
     *
     * @return [UpdateTimeResponse] with update timestamp.
     *
     * @see [UpdateTimeResponse]
     */
    suspend fun getUpdateTime(id: String): UpdateTimeResponse

}
