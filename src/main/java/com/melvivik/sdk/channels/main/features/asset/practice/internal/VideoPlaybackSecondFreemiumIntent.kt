/*
 * Adapts a playback-second change, together with its analytics values container, into the freemium
 * use case's input intent. Both are wrapped in a FreemiumVideoPlaybackSecondHasChangedIntent,
 * which is exposed as wrapped.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent

class VideoPlaybackSecondFreemiumIntent(
    changed: PlaybackSecondHasChanged,
    container: FreemiumInteractorAnalyticsValuesContainer
) : FreemiumUseCaseIntent.FreemiumUseCaseInputIntent {
    /**
     * Created once per instance, so each playback-second change needs a new instance.
     */
    override val wrapped: FreemiumInteractorInputIntent =
        FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent(changed, container)
}
