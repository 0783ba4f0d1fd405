/*
 * Wraps a playback-second change and its analytics values as a freemium video-playback intent, so
 * the exam prep screen can pass it to the freemium use case.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent

class ExamPrepOnVideoPlaybackFreemiumIntent internal constructor(
    playbackSecondHasChanged: PlaybackSecondHasChanged,
    freemiumInteractorAnalyticsValuesContainer: FreemiumInteractorAnalyticsValuesContainer,
) : FreemiumUseCaseIntent.FreemiumUseCaseInputIntent {

    /**
     * Built once when the object is constructed; the use case reads this wrapped interactor intent
     * rather than the outer type, which only adapts the exam prep inputs.
     */
    override val wrapped: FreemiumInteractorInputIntent =
        FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent(
            playbackSecondHasChanged,
            freemiumInteractorAnalyticsValuesContainer,
        )
}
