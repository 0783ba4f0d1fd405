package com.melvivik.sdk.channels.repositories.channels

/** fetch problem assets from remote server.
 *
 * It uses [Remote data source][PearsonChannelsRemoteDataSource] to fetch data from the network.
 * @return a json element containing problem assets data
 * */
private suspend fun ChannelsRepositoryImpl.problemAssetsJson(channelId: String) = remoteDataSource.getProblemAssetsByChannelId(channelId)
