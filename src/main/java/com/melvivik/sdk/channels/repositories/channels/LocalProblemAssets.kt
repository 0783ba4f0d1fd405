package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.ChannelProblemAssetsResponse

/** fetch local problem assets.
 *
 * It uses [Local data source][ChannelsLocalDataSource] to fetch saved data.
 * @return saved problem assets data as [ChannelProblemAssetsResponse]
 * */
private suspend fun ChannelsRepositoryImpl.localProblemAssets(channelId: String) = localDataSource.getProblemAssetsByChannelId(channelId)
