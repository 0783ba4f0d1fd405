/*
 * Finishes a channel load by first resolving the chapter topic to focus and reading the last
 * selected tab and the two problem-asset groups. It stops early if the screen already shows an
 * equal channel. Otherwise it logs a channel-opened event chosen by entry point and initialises
 * the learn, explore and flashcards analytics mediators with the channel. Last, it fetches the
 * auto-enrollment and hands everything to the deep-link or default display path, picked by the
 * type of lastInitIntent.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenExploreSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenFlashcardsAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams

import kotlin.jvm.internal.Ref

internal suspend fun ChannelContentViewModel.onLoadChannelContent(
    bookConfig: BookConfig?,
    channelId: String,
    currentChapterTopicArg: ChannelTopic?,
    mapped: PearsonChannel,
    currentState: ChannelContentScreenState,
    locationInApp: StudyChannelsLocationInApp?,
    paramsToUse: ChannelContentLauncherStudyScreenOptionalParams?,
    deepLinkParams: Map<String, String>?,
    locationInAppTrackerValue: String?,
    isJustLocal: Boolean,
    channelToc: ChannelToc?,
    studyAssetParams: BackToSchoolChannelContentLauncherParams?,
) {
    // With a book config, the topic found by searching the book's chapter and subchapter replaces
    // the argument. If the search or the topic map yields nothing, the topic focused in the
    // current data state's table of contents is used, or null when the state holds no data.
    // Without a book config the argument is kept.
    var currentChapterTopic = currentChapterTopicArg
    if (bookConfig != null)
        currentChapterTopic =
            mapped.topics[searchByBookUseCase(
                channelId, bookConfig.bookId,
                bookConfig.chapterName, bookConfig.subchapterName
            )?.topicId
                .orEmpty()]
                    ?: ((currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)
                ?.topicOnFocusInToc)
    // The last selected tab is stored on the view model before the early return below, so it is
    // refreshed even when nothing else runs.
    lastSelectedTab = contentOptionsRepository.getLastSelectedTab(channelId)
    val (firstProblemAssets, secondProblemAssets) = problemAssetsUseCase.invoke(mapped)
        val currentChannel = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)
        // When the shown channel equals (==) the loaded one, analytics, mediator setup and the
        // screen rebuild are all skipped.
        if (currentChannel?.data == mapped) return@onLoadChannelContent
        val currentStateCopy = currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState
        // May be null when no tab was saved and the state holds no data.
        val tab = (lastSelectedTab?.type
            ?: currentStateCopy?.currentActiveChannelType)
    // A null or unlisted location logs nothing.
    when (locationInApp) {
        StudyChannelsLocationInApp.HOME_WIDGET_AUTHED,
        StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED,
        StudyChannelsLocationInApp.PPLUS_UNAUTH_L2_PAGE,
        StudyChannelsLocationInApp.BOOK_INFO_PANEL,
        StudyChannelsLocationInApp.PPLUS_AUTH_L2_PAGE ->
            commonAnalyticsMediator.channelOpenedEvent(
                locationInApp,
                locationInAppTrackerValue = null,
                channelType = tab
            )

        // The eText reader entry also records a click attributed to the library container before
        // the shared channel-opened event.
        StudyChannelsLocationInApp.ETEXT_READER -> {
            studyChannelAnalyticsManager.trackClicked(
                mapped.details.contentSource,
                mapped.id,
                mapped.details.channelType,
                null,
                null,
                locationInApp,
                paramsToUse?.channelCategory,
                mapped.details.contentSource,
                StudyChannelAnalyticsManager.ContainerIdField.LIBRARY
            )
            commonAnalyticsMediator.channelOpenedEvent(
                locationInApp,
                locationInAppTrackerValue = null,
                channelType = tab
            )
        }

        // Deep links report their own parameters and tracker value, with the channel type resolved
        // from the deep-link intent, the current data and the tab.
        StudyChannelsLocationInApp.DEEPLINK -> commonAnalyticsMediator.channelOpenedEvent(
            deepLinkParams = deepLinkParams,
            locationInAppTrackerValue = locationInAppTrackerValue,
            channelType = ChannelContentScreenStateTransformer.getChannelTypeForDeepLink(
                lastInitIntent as? ChannelContentIntent.ChannelContentDeeplinkIntent,
                currentStateCopy?.data, tab
            )
        )

        else -> {}
    }
    val enr = autoEnrollmentManager.getAutoEnrollment(channelId)
    learnAnalyticsMediator.initMediator(
        ChannelContentScreenLearnSectionAnalyticsMediator
            .AnalyticsMediatorInitParams(
                mapped
            )
    )
    exploreAnalyticsMediator.initMediator(
        ChannelContentScreenExploreSectionAnalyticsMediator
            .AnalyticsMediatorInitParams(mapped)
    )
    flashcardsAnalyticsMediator.initMediator(
        ChannelContentScreenFlashcardsAnalyticsMediator
            .AnalyticsMediatorInitParams(
                mapped
            )
    )
    // The deep-link path does not receive studyAssetParams, the resolved chapter topic or the book
    // config; only the default path uses them.
    if (lastInitIntent is ChannelContentIntent.ChannelContentDeeplinkIntent)
        showDeeplinkedChannelContent(
            mapped,
            isJustLocal,
            lastSelectedTab,
            firstProblemAssets,
            secondProblemAssets,
            channelToc,
            enr
        )
    else showChannelContentWithDefaultState(
        mapped,
        lastSelectedTab,
        isJustLocal,
        studyAssetParams,
        firstProblemAssets,
        secondProblemAssets,
        channelToc,
        enr,
        currentChapterTopic,
        bookConfig
    )
}
