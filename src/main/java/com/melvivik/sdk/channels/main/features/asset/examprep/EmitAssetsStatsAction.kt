/*
 * Wraps the view model's emitAssetsStats as a function object and forwards each stats value
 * unchanged.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto

private class EmitAssetsStatsAction(private val viewModel: ExamPrepPracticeAssetViewModel) :
    (ChannelAssetsStatsDto) -> Unit {
    override fun invoke(stats: ChannelAssetsStatsDto) {
        viewModel.emitAssetsStats(stats)
    }
}
