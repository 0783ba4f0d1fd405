/*
 * Binds a ChannelsVideoAssetPlayerViewModel as a two-argument callback taking a
 * ChannelAssetsStatsDto and a Continuation, and forwards each stats object to emitAssetsStats. It
 * has the same body and reference metadata as AssetStatsEmitterFirst.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

internal class AssetStatsEmitterSecond(receiver: ChannelsVideoAssetPlayerViewModel) :
    AdaptedFunctionReference(
        2,
        receiver,
        ChannelsVideoAssetPlayerViewModel::class.java,
        "emitAssetsStats",
        "emitAssetsStats(Lcom/melvivik/sdk/channels/base/models/channels/dto/ChannelAssetsStatsDto;)Lkotlinx/coroutines/Job;",
        12
    ), Function2<ChannelAssetsStatsDto, Continuation<Unit>, Any?> {
    // Suspend adaptation of emitAssetsStats: the returned Job is discarded.
    override fun invoke(stats: ChannelAssetsStatsDto, continuation: Continuation<Unit>): Any? {
        (this.receiver as ChannelsVideoAssetPlayerViewModel).emitAssetsStats(stats)
        // Returns Unit without suspending, so the continuation argument is left unused.
        return Unit
    }
}
