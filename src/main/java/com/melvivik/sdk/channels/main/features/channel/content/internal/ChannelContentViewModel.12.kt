package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.helpers.getChapterByTopicId
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import kotlinx.coroutines.launch

/**
 * ViewModel for ChannelContentScreen
 * MVI implementation - shared for authorized and non-authorized user
 */
internal class ChannelContentViewModel : ViewModel(), DefaultLifecycleObserver
{
	// region Private Properties

	// region Analytics Mediators
	
	private val commonAnalyticsMediator: ChannelContentScreenCommonEventsAnalyticsMediator
	private val learnAnalyticsMediator: ChannelContentScreenLearnSectionAnalyticsMediator
	
	// endregion
	
	private val eventDispatcher: ChannelsSdkEventDispatcher
	
	// region Freemium
	
	private val subscriptionManager: FreemiumSubscriptionManager
	private val freemiumUseCase: FreemiumAsMediatorUseCase

	// endregion
	
	private val completionInteractor : CompletionInteractor
	
	private val isUserAnonymous: IsUserAnonymousUseCase
	
	// endregion
	
	private fun onSignUpButtonClicked(intent: ChannelContentIntent.NonAuthPopupSignUpButtonClickedIntent)
	{
		// Only this snapshot is used in the coroutine below. The new state is copied from it
		// rather than re-read after the suspending calls.
		val currentState = currentState
		(currentState as? ChannelContentBaseWithDataState)?.let { stateWithData ->
			val currentChapter = stateWithData.currentChapter ?: return
			val currentTopic = stateWithData.topicOnFocusInChapter ?: return
			val asset = intent.causingAsset
			// A missing asset only skips the analytics event; the refresh below still runs.
			asset?.let {
				val causeOfSignUp = intent.locationInApp
				val channelType = stateWithData.currentActiveChannelType
				val section = getConceptOfAsset(asset.id)
				commonAnalyticsMediator.userSignUpClickedEvent(asset, causeOfSignUp, channelType, currentChapter, currentTopic, section?.title)
			}
			viewModelScope.launch {
				freemiumUseCase.onUserAuthorizationChanged()
				subscriptionManager.fetchSubscriptionData()
				val tocId = getTocIdForEnrollment(false)
				// TOC choice falls back from the enrollment TOC to the current TOC. If neither is
				// found, the coroutine ends with no state change, no stats fetch and no
				// RequestToSignUp event.
				val toc = stateWithData.data.tocs.values
					.firstOrNull { it.id == tocId }
					?: stateWithData.currentToc
					?: return@launch
				// A TOC without an id also ends the coroutine, because stats and completion calls
				// need a non-null id.
				val tocIdNonNull = (toc.id ?: return@launch)
				// Prefer the chapter that holds the topic in focus; otherwise use the TOC's
				// default chapter.
				val chapter = getChapterByTopicId(tocToCheck = toc, topicId = currentTopic.id)
					?: getDefaultChapter(toc)
					?: return@launch
				val topics = getTopicsInChapter(data = stateWithData.data, chapter = chapter)
				// Falls back to the first topic. activeTopic is null when the chapter has no
				// topics.
				val activeTopic = topics.firstOrNull { it.id == chapter.id } ?: topics.firstOrNull()
				val newState = stateWithData.copyInstance(
					currentToc = toc,
					currentChapter = chapter,
					topicsInCurrentChapter =  topics,
					topicOnFocusInChapter =  activeTopic,
					topicOnFocusInToc =  activeTopic
				)
				// The state is published before stats and completion data arrive.
				setCurrentState(newState)
				getAssetStats(stateWithData.data.id, chapterId = chapter.id, tocId = tocIdNonNull, true)
				// The join makes practice cards refresh only after chapter assets are updated. A
				// null job means there is nothing to wait for.
				completionInteractor.updateChapterAssetsInfo(tocIdNonNull, chapter.id)?.join()
				(stateWithData as? ShowingChannelContentAsLearnState)?.let { updateTopicPracticeCardStates(it) }
				// Playback is requested again only for video assets.
				intent.causingAsset?.let { asset ->
					if (asset.type.isVideoType())
					{
						dispatchIntent(
							ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
								intent = FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
									asset = asset,
									channelId = stateWithData.data.id,
									contentSource = stateWithData.data.details.contentSource
								)
							)
						)
					}
				}
				// Emitted last, after the refresh, and only if no early return happened.
				eventDispatcher.emit(ChannelsSdkEvent.RequestToSignUp)
			}
		}
	}

	private fun openComments(commentsAsset: ChannelAsset?)
	{
		viewModelScope.launch {
			val userAnonymous = isUserAnonymous()
			if (userAnonymous)
			{
				// Anonymous users are sent to sign-in with the asset, and the comments state is
				// left unchanged.
				requestToSignIn(commentsAsset)
			}
			else
			{
				val state = currentState
				// With no data state there is no update and no analytics.
				val updatedState = (state as? ChannelContentBaseWithDataState)
					?.copyInstance(
						currentOpenComments = commentsAsset
					) ?: return@launch
				setCurrentState(updatedState)
				// analytics call
				commentsAsset?.let {
					// Empty title when no topic is in focus.
					val topicTitle = updatedState.topicOnFocusInToc?.title ?: ""
					learnAnalyticsMediator.openComments(topicTitle, it)
				}
			}
		}
	}
	
	private fun openMCQScreen(data: AiMcqData, channelId: String)
	{
		viewModelScope.launch {
			val legacyEventData = MCQEventData(
				channelName = data.channelName,
				assetId = data.assetId,
				mcqEvent = MCQEventType.SWITCH_TO_LEGACY
			)
			eventDispatcher.emit(legacyEventData)
		}
	}
	
	// Only the two learn states carry a player state; all other states are left as they are.
	private fun performUpdatePlayerState(placeholderState: FreemiumVideoPlayerWrapperState)
	{
		(currentState as? ShowingChannelContentAsLearnState)?.let { current ->
			setCurrentState(
				newState = current.copy(
					videoPlayerWrapperOnScreenState = placeholderState
				)
			)
		}
		(currentState as? VideoAssetPlayingFullscreenInLearnState)?.let { current ->
			setCurrentState(
				newState = current.copy(
					videoPlayerWrapperOnScreenState = placeholderState
				)
			)
		}
	}
	
	private fun playVideo()
	{
		performUpdatePlayerState(FreemiumVideoPlayerWrapperState.ACTIVE)
	}
	
	private fun refuseVideoPlay()
	{
		performUpdatePlayerState(FreemiumVideoPlayerWrapperState.REFUSED)
	}
}
