/*
 * Non-suspending callback that hands the asset statistics it receives to the view model's
 * emitAssetsStats without changing them.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

internal class InitPracticeScreenEmitStats(
    private val viewModel: ChannelPracticeAssetViewModel,
) : (ChannelAssetsStatsDto) -> Unit {

    override fun invoke(stats: ChannelAssetsStatsDto) {
        viewModel.emitAssetsStats(stats)
    }
}
