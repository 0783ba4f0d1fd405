/*
 * Binds a ChannelsVideoAssetPlayerViewModel as a two-argument callback taking a
 * ChannelAssetsStatsDto and a Continuation, and forwards each stats object to the view model's
 * emitAssetsStats. The AdaptedFunctionReference arguments name that method and its JVM signature
 * for reflection.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

internal class AssetStatsEmitterFirst(receiver: ChannelsVideoAssetPlayerViewModel) :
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
        // Returns Unit directly instead of suspending, so the caller resumes at once and the
        // continuation is never used.
        return Unit
    }
}
