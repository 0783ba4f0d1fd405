package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

internal class LatestVoteAssetEmitter(private val receiver: ChannelContentViewModel) :
    suspend ChannelAssetsStatsDto.() -> Unit {
    override suspend fun invoke(stats: ChannelAssetsStatsDto) {
        // emitAssetsStats resolves against LatestVoteAssetLambda, called on the view model with
        // these stats.
        with(LatestVoteAssetLambda) {
            receiver.emitAssetsStats(stats)
        }
    }
}
