package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Single-argument, non-suspending form of emitAssetsStats. It drops the returned Job, so callers
 * can neither await nor cancel it.
 */
internal class EmitAssetsStatsAction(receiver: ChannelsVideoAssetPlayerViewModel) :
    AdaptedFunctionReference(
        1,
        receiver,
        ChannelsVideoAssetPlayerViewModel::class.java,
        "emitAssetsStats",
        "emitAssetsStats(Lcom/melvivik/sdk/channels/base/models/channels/dto/ChannelAssetsStatsDto;)Lkotlinx/coroutines/Job;",
        8
    ),

    (ChannelAssetsStatsDto) -> Unit {
    override fun invoke(p1: ChannelAssetsStatsDto) {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).emitAssetsStats(p1)
    }
}
