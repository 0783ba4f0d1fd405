package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

/**
 * Lets emitAssetsStats be passed where a suspend stats-receiver lambda is expected.
 */
internal class AssetStatsSecondEmitter(private val receiver: ChannelContentViewModel) :
    suspend (ChannelAssetsStatsDto) -> Unit {
    override suspend fun invoke(stats: ChannelAssetsStatsDto) {
        receiver.emitAssetsStats(stats)
    }
}
