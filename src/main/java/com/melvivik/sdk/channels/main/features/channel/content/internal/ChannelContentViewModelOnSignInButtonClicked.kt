/*
 * Handles a sign-in press from the non-authenticated popup. It logs analytics when an asset caused
 * the popup and refreshes freemium and subscription data. It then rebuilds the screen state around
 * the table of contents picked for enrollment, keeping the focused topic where the new chapter
 * still holds it. Stats and completion info are reloaded, and the practice cards are refreshed in
 * the learn state. A video asset gets playback re-requested, and a sign-in request event is
 * emitted last.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.helpers.getChapterByTopicId
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal suspend fun ChannelContentViewModel.onSignInButtonClicked(
    intent: ChannelContentIntent.NonAuthPopupSignInButtonClickedIntent,
    state: ChannelContentScreenState.ChannelContentBaseWithDataState,
    oldChapter: ChannelTocChapter,
    topic: ChannelTopic
) {
    if (intent.causingAsset != null) {
        commonAnalyticsMediator.userSignInClickedEvent(
            intent.causingAsset,
            intent.locationInApp,
            state.currentActiveChannelType,
            oldChapter,
            topic,
            this.getConceptOfAsset(intent.causingAsset.id)?.title
        )
    }
    freemiumUseCase.onUserAuthorizationChanged()
    subscriptionManager.fetchSubscriptionData()
    // The TOC matching this id wins, else the current TOC is used. If neither exists, the handler
    // returns before any state change, so the sign-in event is never emitted.
    val tableOfContentIdForUpdate = getTocIdForEnrollment(false)
    val defaultTableOfContent = state.data.tocs.entries.firstOrNull {
        it.value.id == tableOfContentIdForUpdate
    }?.value ?: state.currentToc ?: return
    val tableOfContentIdForEnrollement = defaultTableOfContent.id ?: return
    val topicOnFocusInChapter = state.topicOnFocusInChapter ?: return
    // Prefers the chapter that holds the focused topic, else the TOC's default chapter. With no
    // chapter, the handler stops.
    val defaultChapter = defaultTableOfContent.getChapterByTopicId(
        topicOnFocusInChapter.id
    ) ?: defaultTableOfContent.getDefaultChapter() ?: return
    val topicsInChapter = state.data.getTopicsInChapter(
        defaultChapter
    )
    // If the focused topic is not in this chapter, focus moves to its first topic, or null when
    // the chapter is empty.
    val topicOnFocus = topicsInChapter.firstOrNull {
        it.id == topicOnFocusInChapter.id
    } ?: topicsInChapter.firstOrNull()
    setCurrentState(
        state.copyInstance(
        currentChapter = defaultChapter,
        currentTopics = topicsInChapter,
        topicOnFocusInToc = topicOnFocus,
        topicOnFocusInChapter = topicOnFocus,
        currentToc = defaultTableOfContent
    ))
    getAssetStats(state.data.id, defaultChapter.id, defaultTableOfContent.id, true)

    // join suspends until the completion update ends, so the practice cards refresh after it. A
    // null job skips the wait.
    completionInteractor.updateChapterAssetsInfo(
        tocId = tableOfContentIdForEnrollement,
        chapterId = defaultChapter.id
    )?.join()
    // Checks the passed-in state, not the copy just set, so the card update gets the pre-update
    // state.
    if (state is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) {
        updateTopicPracticeCardStates(
            state
        )
    }
    if (intent.causingAsset != null && intent.causingAsset.type.isVideoType()) {
        dispatchIntent(
            ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
                FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                    asset = intent.causingAsset,
                    channelId = state.data.id,
                    channelContentSource = state.data.details.contentSource
                )
            )
        )
    }
    eventDispatcher.emit(ChannelsSdkEvent.RequestToSignIn)
}
