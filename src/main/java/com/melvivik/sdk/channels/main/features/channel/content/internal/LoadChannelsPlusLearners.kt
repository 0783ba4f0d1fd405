/*
 * Starts a background load of one channel. doBackground receives the repository fetch as its work,
 * a loading handler for when the work starts, and result and failure handlers built from the same
 * launch parameters. The caller's callback handles errors.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.main.common.viewmodels.doBackground
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams

import kotlin.jvm.internal.Ref

/**
 * currentChapterTopic and paramsToUse arrive as Ref.ObjectRef holders, so the handlers share one
 * mutable box with the caller instead of a copy of the value taken at call time.
 */
internal suspend fun ChannelContentViewModel.loadChannelsPlusLearners(
    channelId: String,
    onChannelsLoadError: suspend (Throwable) -> Boolean,
    enrollmentTocId: String,
    bookConfig: BookConfig?,
    currentChapterTopic: Ref.ObjectRef<ChannelTopic?>,
    locationInApp: StudyChannelsLocationInApp,
    paramsToUse: Ref.ObjectRef<ChannelContentLauncherStudyScreenOptionalParams?>,
    deepLinkParams: Map<String, String>,
    locationInAppTrackerValue: String?,
    studyAssetParams: BackToSchoolChannelContentLauncherParams,
) {
    // Both handler builders get identical arguments, so the success and failure paths see the same
    // book, topic and deep-link context. The class name string serves doBackground's logging.
    doBackground(
        contextHandlerViewModel = this,
        doWork = channelRepository.getChannel(channelId = channelId),
        onWorkStarted = loadChannelContent(),
        onWorkResult = showChannelContentResult(
            channelId, enrollmentTocId, bookConfig, currentChapterTopic,
            locationInApp, paramsToUse, deepLinkParams, locationInAppTrackerValue, studyAssetParams
        ),
        onWorkFailure = showChannelContentFailure(
            channelId, enrollmentTocId, bookConfig, currentChapterTopic,
            locationInApp, paramsToUse, deepLinkParams, locationInAppTrackerValue, studyAssetParams
        ),
        onError = onChannelsLoadError,
        viewModelClassNameForLogging = "ChannelContentViewModel"
    )
}
