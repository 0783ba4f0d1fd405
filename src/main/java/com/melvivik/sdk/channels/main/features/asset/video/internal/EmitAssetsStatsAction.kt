/*
 * A plain one-argument callback that forwards each stats DTO to the view model's emitAssetsStats.
 * Unlike the suspend-shaped emitters, it takes no Continuation.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

internal class EmitAssetsStatsAction(private val receiver: ChannelsVideoAssetPlayerViewModel) :
(ChannelAssetsStatsDto) -> Unit {
    override fun invoke(stats: ChannelAssetsStatsDto) {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).emitAssetsStats(stats)
    }
}
