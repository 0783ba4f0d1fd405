/*
 * Forwards asset statistics to the view model's emitAssetsStats as a suspending callback, doing
 * the same as GetAssetStatsEmitAssetsStatsFirst.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

internal class GetAssetStatsEmitAssetsStatsSecond(
    private val viewModel: ChannelPracticeAssetViewModel,
) : suspend (ChannelAssetsStatsDto) -> Unit {

    override suspend fun invoke(assetsStats: ChannelAssetsStatsDto) {
        viewModel.emitAssetsStats(assetsStats)
    }
}
