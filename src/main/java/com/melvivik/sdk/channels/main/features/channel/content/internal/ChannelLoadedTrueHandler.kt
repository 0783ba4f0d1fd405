/*
 * Handles a loaded channel by passing it, with the launch context captured at construction, to
 * initWithChannelIdOnLoad with forceRefresh set to true. As a suspending (ChannelDto) -> Unit, it
 * fits any loader expecting that function type. Only the forceRefresh value separates it from
 * ChannelLoadedFalseHandler.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import kotlin.jvm.internal.Ref

/**
 * currentChapterTopic and paramsToUse are shared Ref.ObjectRef holders, so element changes made
 * during the load are visible to any other holder of the same instances.
 */
internal class ChannelLoadedTrueHandler(
    private val model: ChannelContentViewModel,
    private val channelId: String,
    private val enrollmentTocId: String,
    private val bookConfig: BookConfig,
    private val currentChapterTopic: Ref.ObjectRef<ChannelTopic>,
    private val locationInApp: StudyChannelsLocationInApp,
    private val paramsToUse: Ref.ObjectRef<ChannelContentLauncherStudyScreenOptionalParams>,
    private val deepLinkParams: Map<String, String>,
    private val locationInAppTrackerValue: String,
    private val studyAssetParams: BackToSchoolChannelContentLauncherParams?
) : suspend (ChannelDto) -> Unit {
    override suspend operator fun invoke(result: ChannelDto) {
        // The current state is taken from the model at invocation time, so the refresh works on
        // whatever state is live when the channel arrives.
        initWithChannelIdOnLoad(
            model = model,
            channelId = channelId,
            enrollmentTocId = enrollmentTocId,
            bookConfig = bookConfig,
            currentChapterTopic = currentChapterTopic,
            locationInApp = locationInApp,
            paramsToUse = paramsToUse,
            deepLinkParams = deepLinkParams,
            locationInAppTrackerValue = locationInAppTrackerValue,
            studyAssetParams = studyAssetParams,
            result = result,
            currentState = model.currentState,
            forceRefresh = true
        )
    }
}
