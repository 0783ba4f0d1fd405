/*
 * Records a meaningful practice activation once a simple-questions asset has played long enough.
 * The view model supplies its init params, image helper and progress repository, and the caller
 * passes the current practice state. Nothing happens for other asset types, and nothing happens
 * when the view model's lastMeaningfulAssetId already matches currentAssetId.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged

internal class ExamPrepOnVideoPlaybackSecondHasChangedCoroutine(
    private val newSecond: Float,
    private val lastSecond: Float,
    private val playback: PlaybackSecondHasChanged,
    private val viewModel: ExamPrepPracticeAssetViewModel,
    private val currentAssetId: String,
    private val currentState: ExamPrepPracticeAssetState.PracticeAssetState,
) {

    suspend fun invokeSuspend() {

        // The threshold is 30 seconds, reached either by position or by a single jump. For
        // example, going from 10 to 29 records nothing, while reaching 30, or jumping from 35 to
        // 70, passes the first check.
        if ((newSecond >= 30 || newSecond - lastSecond >= 30) &&
            playback.asset.type == ChannelAssetType.SIMPLE_QUESTIONS &&
            viewModel.lastMeaningfulAssetId != currentAssetId
        ) {

            // This is null when the asset params are not ChannelSimpleQuestionsAssetParams, and
            // the activation then carries a null content source.
            val contentSource =
                (playback.asset.params as? ChannelSimpleQuestionsAssetParams)?.content

            // AI-generated channels use the hero image, others the grid image of the channel
            val channelImageUrl = if (viewModel.initParams.isAiGen) {
                viewModel.initParams.channelHeroUrl
            } else {
                viewModel.imageRetrieverHelper.getGridImageUrl(viewModel.initParams.channelId)
            }

            // The asset id comes from playback.asset.id rather than currentAssetId. Channel, topic
            // and position fields come from currentState, and the chapter and AI flag come from
            // the view model's init params.
            viewModel.channelProgressRepository.addMeaningfulActivation(
                Activation(
                    currentState.channelId,
                    playback.asset.id,
                    channelImageUrl,
                    currentState.channelTitle,
                    currentState.topicTitle,
                    contentSource,
                    chapterId = viewModel.initParams.chapter.id,
                    topicId = currentState.topicId,
                    totalNumberOfTopics = currentState.totalAssetNumber,
                    indexOfSelectedTopic = currentState.currentAssetDisplayableNumber,
                    channelFlowType = currentState.activeChannelType,
                    isAiGen = viewModel.initParams.isAiGen,
                    activationType = ActivationType.PRACTICE
                )
            )
        }
    }
}
