/*
 * A composable lambda body that reads the video player from a composition local and, when one is
 * present, hands it to the set-player callback read from another local before returning it. The
 * work sits inside a replaceable group bracketed by optional trace events, so the start and end
 * calls must stay paired and in this order.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

@OptIn(InternalComposeApi::class)
private object GuidedAssetPracticeItemPlayerLookup : Function3<ChannelAsset, Composer, Int, BasePearsonVideoPlayer<VideoPlayerVideoParams>?> {
    override fun invoke(
        guidedAsset: ChannelAsset,
        composer: Composer,
        changed: Int,
    ): BasePearsonVideoPlayer<VideoPlayerVideoParams>? {
        composer.startReplaceableGroup(116860347)
        if (isTraceInProgress()) traceEventStart(
            /* key = */ 116860347,
            /* dirty1 = */ changed,
            /* dirty2 = */ -1,
            /* info = */ "com.melvivik.sdk.channels.main.features.channel.content.compose.GuidedAssetPracticeItem.<anonymous> (ChannelContentLearnSectionComponents.kt:1081)",
        )

        // This may be null when no player is provided, and the same value is returned either way.
        val providerOf = composer.consume(LocalProviderOfVideoPlayer)

        if (providerOf != null) {
            composer.consume(LocalSetPlayerCallback).invoke(providerOf)
        }

        if (isTraceInProgress()) traceEventEnd()
        // This closes the group opened at the start; leaving it out would unbalance the composer's
        // groups.
        composer.endReplaceableGroup()
        return providerOf
    }
}
