package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

// Reference to emitAssetsStats adapted to a Unit-returning callback; the returned job is ignored
internal class EmitAssetsStatsReference(private val receiver : ChannelContentViewModel) : (ChannelAssetsStatsDto) -> Unit {
    /**
     * Each call forwards one stats object directly, with no buffering.
     */
    override fun invoke(stats : ChannelAssetsStatsDto) {
        receiver.emitAssetsStats(stats)
    }
}
