/*
 * Adapts an exam prep request to play a practice video into the freemium use case's input intent.
 * It carries the asset, channel title, content source and practice card state unchanged into the
 * interactor's practice-specific playback intent.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent

class ExamPrepRequestVideoPlaybackFreemiumIntent internal constructor(
    channelAsset: ChannelAsset,
    channelTitle: String,
    contentSource: ChannelContentSource,
    practiceCardState: PracticeCardState,
) : FreemiumUseCaseIntent.FreemiumUseCaseInputIntent {

    /**
     * The arguments are passed in the same order they were received, so changing the constructor
     * order here also changes which interactor field gets which value.
     */
    override val wrapped: FreemiumInteractorInputIntent =
        FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForPracticeIntent(
            channelAsset,
            channelTitle,
            contentSource,
            practiceCardState,
        )
}
