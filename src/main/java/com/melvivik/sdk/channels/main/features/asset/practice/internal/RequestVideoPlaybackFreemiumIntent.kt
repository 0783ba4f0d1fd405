/*
 * Adapts a practice card video playback request into the freemium use case's input intent. The
 * four constructor arguments are passed in the same order into a
 * RequestVideoPlaybackForPracticeIntent, which is exposed as wrapped.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent

class RequestVideoPlaybackFreemiumIntent(
    asset: ChannelAsset,
    id: String,
    source: ChannelContentSource,
    state: PracticeCardState
) : FreemiumUseCaseIntent.FreemiumUseCaseInputIntent {
    /**
     * Evaluated once at construction, so each request needs a new instance.
     */
    override val wrapped: FreemiumInteractorInputIntent =
        FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForPracticeIntent(
            asset,
            id,
            source,
            state
        )
}
