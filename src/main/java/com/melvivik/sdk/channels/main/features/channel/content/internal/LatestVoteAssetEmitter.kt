package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

internal class LatestVoteAssetEmitter(private val receiver: ChannelContentViewModel) :
    suspend (ChannelAssetsStatsDto) -> Unit {
    override suspend fun invoke(stats: ChannelAssetsStatsDto) {
        // emitAssetsStats is called on the view model with these stats.
        receiver.emitAssetsStats(stats)
    }
}
