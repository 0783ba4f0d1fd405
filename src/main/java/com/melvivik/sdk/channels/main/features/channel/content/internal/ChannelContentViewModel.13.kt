package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ShowSubscriptionPopupIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent.ShowSubscriptionUpgradeDialog
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelper
import kotlinx.coroutines.launch
import t30.w_2

class ChannelContentViewModel private constructor(
    private val channelProgressRepository: ChannelProgressRepository,
    private val contentOptionsRepository: ChannelContentOptionsRepository,
    private val imageRetrieverHelper: ImageRetrieverHelper,
    private val learnAnalyticsMediator: ChannelContentScreenLearnSectionAnalyticsMediator,
    private val completionInteractor: CompletionInteractor,
    private val openMyAccountEventSender: OpenMyAccountEventSender,
    private val _oneTimeEvents: w_2<ChannelContentScreenOneTimeEvent>,
) : ViewModel(), e_2 {

    private fun requestOpenMyAccount() {
        viewModelScope.launch {
            // Only the two learn states are read here; any other screen state gives null and
            // nothing is sent.
            val currentState = (currentState as? ShowingChannelContentAsLearnState)
                ?: (currentState as? VideoAssetPlayingFullscreenInLearnState)

            val channelId = currentState?.data?.id ?: return@launch

            val clutchVideoAsset = currentState.activeVideoAsset?.params as? ChannelClutchVideoAssetParams
            val linkId = clutchVideoAsset?.creatorId
            val chapterId = currentState.currentChapter?.id
            val topicId = currentState.topicOnFocusInChapter?.id

            // The learn event needs all three ids; if any is missing, only the channel id is sent
            // through the empty-link event.
            if (linkId != null && chapterId != null && topicId != null) {
                openMyAccountEventSender.sendOpenMyAccountEventAtLearn(channelId, linkId, chapterId, topicId)
            } else {
                openMyAccountEventSender.sendOpenMyAccountEmptySuccessLinkEvent(channelId)
            }
        }
    }

    internal fun requestToBuySubscription() {
        // Analytics fires before the coroutine starts, with a null state when the screen is not in
        // a learn state.
        learnAnalyticsMediator.subscriptionPopupShownEvent(
            state.value as? ChannelContentAsLearnState
        )

        viewModelScope.launch {
            // The dialog event is emitted before the intent is dispatched, since both run in order
            // in one coroutine.
            _oneTimeEvents.emit(ShowSubscriptionUpgradeDialog())
            dispatchIntent(ShowSubscriptionPopupIntent)
        }
    }

    private fun requestToSignIn(asset: ChannelAsset? = null, assetType: ChannelAssetType? = null) {
        viewModelScope.launch {
            requestToSignInAction(asset, assetType)
        }
    }

    /**
     * Every lookup below must succeed, otherwise the reset is dropped silently with no side
     * effects.
     */
    private fun resetAssetCompletion(intent: ChannelContentIntent.CompletionAssetIntent.ResetAssetIntent) {
        val currentState = currentState as? ChannelContentAsLearnState ?: return
        val selectedAsset = currentState.assets.find { it.id == intent.assetId } ?: return
        val currentChapter = currentState.currentChapter ?: return
        val currentTopic = currentState.topicOnFocusInChapter ?: return

        // The launched reset action is not awaited, so the answer reset and intent dispatch below
        // do not wait for it.
        viewModelScope.launch {
            resetAssetCompletionAction(currentState, selectedAsset)
        }
        completionInteractor.resetAnswer(
            chapter = currentChapter,
            assetId = intent.assetId
        )

        dispatchIntent(
            ChannelContentMultipleChoiceCardIntent(
                intent = MultipleChoiceCardIntent.OnButtonResetIntent,
                asset = selectedAsset,
                chapter = currentChapter,
                learnSectionChapterTopic = currentTopic
            )
        )
    }

    private suspend fun saveSelectedTab(channelId: String, type: ChannelType, channelData: PearsonChannel) {
        // Only hybrid or guided channels, or channels with exam prep shown, remember the last
        // selected tab.
        if (channelData.details.channelType != ChannelType.HYBRID &&
            channelData.details.channelType != ChannelType.GUIDED &&
            !channelData.details.showExamPrep
        ) {
            return
        }

        contentOptionsRepository.saveLastSelectedTab(channelId, type)
    }

    private fun selectAnswer(intent: ChannelContentIntent.CompletionAssetIntent.SelectAnswerAssetIntent) {
        val currentState = currentState as? ChannelContentAsLearnState ?: return
        val selectedAsset = currentState.assets.find { it.id == intent.assetId } ?: return
        val multipleChoiceParams = selectedAsset.params as? ChannelMultipleChoiceAssetParams ?: return

        // An empty answer id falls back to the correct answer of the question.
        val localAnswerId = intent.answerId.ifEmpty {
            // The returns here leave selectAnswer itself, because ifEmpty is inline: with no
            // correct answer, or a correct answer without an id, nothing is recorded.
            val correctAnswer = multipleChoiceParams.answers.find { it.correct } ?: return
            return@ifEmpty correctAnswer.id ?: return
        }

        // Progress is recorded on every accepted answer, before the activation coroutine runs.
        channelProgressRepository.addChannelProgress(currentState.data.id)

        viewModelScope.launch {
            val meaningfulActivation = Activation(
                packageId = currentState.data.id,
                packageAssetId = selectedAsset.id,
                packageCoverImageUrl = if (currentState.data.details.autoGeneratedCourse) currentState.data.details.titleBarImageUrl else imageRetrieverHelper.getGridImageUrl(currentState.data.id),
                packageName = currentState.data.details.title,
                packageStatusName = currentState.topicOnFocusInChapter?.title,
                contentName = multipleChoiceParams.question.text,
                activityCompletionCount = currentState.assets.size,
                activityNumber = currentState.assets.indexOf(selectedAsset) + 1,
                chapterType = currentState.currentActiveChannelType,
                activationSource = ActivationType.PRACTICE,
                packageStateId = currentState.topicOnFocusInChapter?.id,
                activityChapterId = currentState.currentChapter?.id,
                isAutoGenerated = currentState.data.details.autoGeneratedCourse
            )
            channelProgressRepository.addMeaningfulActivation(meaningfulActivation)
        }

        // The chapter type is always GUIDED here, not the current active channel type used in the
        // activation.
        completionInteractor.selectAnswer(
            chapterType = ChannelType.GUIDED,
            assetId = intent.assetId,
            localAnswerId = localAnswerId
        )
    }

}
