package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

/**
 * Callback that passes each assets-stats result to the view model unchanged.
 */
internal class ShowDeeplinkedChannelContentEmitAssets(
    private val viewModel: ChannelContentViewModel,
) : (ChannelAssetsStatsDto) -> Unit {
    // The returned Job is discarded; the callback only reports Unit.
    override fun invoke(assetsStats: ChannelAssetsStatsDto) {
        viewModel.emitAssetsStats(assetsStats)
    }
}
