package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelper
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@HiltViewModel
internal class ChannelContentViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val channelRepository: PearsonChannelsRepository,
    private val channelsManager: ChannelsManagerImpl,
    private val channelsBookmarksRepository: ChannelsBookmarksRepository,
    private val channelProgressRepository: ChannelProgressRepository,
    private val contentConsumptionAnalyticsManager: ContentConsumptionAnalyticsManager,
    private val pearsonSession: IPearsonAuthSession,
    private val practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager,
    private val videoAssetAnalyticsManager: SelectVideoAssetAnalyticsManager,
    private val applicationContext: Context,
    private val imageRetrieverHelper: ImageRetrieverHelper,
    private val channelSearchBarManager: ChannelSearchBarManager
) : ViewModel(), DefaultLifecycleObserver {

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        val currentState = getCurrentState()
        if (currentState is ChannelContentBaseWithDataState) {
            val channelData = currentState.data

            val channelId = channelData.id
            // A blank id means there is nothing to save against, so all saving is skipped.
            if (channelId.isBlank()) return

            // Read before the coroutine starts, so the saved tab comes from the state at the
            // moment of stopping.
            val activeChannelType = currentState.currentActiveChannelType

            // Nothing is saved while no topic is on focus in the chapter
            currentState.topicOnFocusInChapter ?: return

            // A fresh scope is used instead of the ViewModel's own, so this work is not cancelled
            // with it. The steps run in order, and an exception in one skips the steps after it.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                channelsBookmarksRepository.saveBookmarks()
                channelProgressRepository.saveProgress()
                channelProgressRepository.saveMeaningfulActivation()

                // Saved last, after bookmarks, progress and meaningful activation.
                saveSelectedTab(
                    channelId = channelId,
                    type = activeChannelType,
                    channelData = channelData
                )
            }
        }
    }

    /**
     * Event for clicking a practice asset.
     *
     * @param channelId channel id
     * @param channelSection channel section (Search/Explore/Category/etc...)
     * @param channelType channel type (Course/Section)
     * @param channelTopicTitle channel topic title
     * @param channelChapterTitle channel chapter title
     * @param asset clicked asset
     * @param locationInApp where in the app the asset was clicked
     */
    fun practiceAssetClickedEvent(
        channelId: String,
        channelSection: ChannelContentSource,
        channelType: ChannelType,
        channelTopicTitle: String,
        channelChapterTitle: String,
        asset: ChannelAsset,
        locationInApp: PracticeEventLocationInApp
    ) {
        // The clicked asset is passed to the tracker as contentItem; all other arguments are
        // passed through as given.
        practiceAssetAnalyticsManager.trackClicked(
            channelId = channelId,
            channelSection = channelSection,
            channelType = channelType,
            channelTopicTitle = channelTopicTitle,
            channelChapterTitle = channelChapterTitle,
            contentItem = asset,
            locationInApp = locationInApp
        )
    }

    /**
     * Update the [ChannelVideoAssetLauncherParams.channelCreator] of the current video launcher params, if any.
     *
     * @param channelCreator the selected [ChannelCreator]
     */
    fun updateChannelCreator(channelCreator: ChannelCreator) {
        // When no video params are stored, this is null and null is passed back to the repository.
        val launcherParams = channelRepository.getVideoLauncherParams()
            ?.copy(channelCreator = channelCreator)

        channelRepository.setVideoLauncherParams(launcherParams)
    }

    /**
     * Update the launcher params for the current Practice asset.
     *
     * @param chosenAsset asset that was chosen (clicked)
     * @param practiceAssetsAtBatch list of practices assets in this batch
     * @param videoAssetsAtBatch list of current batch videos
     * @param relatedVideos list of related videos for current batch
     * @param channel current channel
     * @param activeChannelType course/section
     * @param chapter current active data
     * @param topic current active data
     * @param tocId topic toc id
     * @param conceptTitle title for categories tab
     * @param relatedAssetType the currently selected tab for this batch
     * @param batch the whole batch, need it for saving/loading progress to local
     *
     */
    fun updatePracticeAssetParams(
        chosenAsset: ChannelAsset,
        practiceAssetsAtBatch: List<ChannelAsset>,
        videoAssetsAtBatch: List<ChannelAsset>,
        relatedVideos: List<ChannelAsset>,
        channel: PearsonChannel,
        activeChannelType: ChannelType,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        tocId: String,
        conceptTitle: String?,
        relatedAssetType: RelatedAssetType,
        batch: ChannelContentBatch?
    ) {
        // Both channelContentSource and contentSource are set from the same channel field.
        val practiceLauncherParams = ChannelPracticeAssetLauncherParams(
            chosenAsset = chosenAsset,

            practiceAssetsAtBatch = practiceAssetsAtBatch,
            videoAssetsAtBatch = videoAssetsAtBatch,

            relatedVideos = relatedVideos,

            chapter = chapter,
            activeChannelType = activeChannelType,

            channelId = channel.id,
            channelTitle = channel.details.title,
            channelContentSource = channel.details.contentSource,
            channelType = channel.details.channelType,

            topic = topic,
            channelTocId = tocId,
            conceptTitle = conceptTitle,
            contentSource = channel.details.contentSource,
            relatedAssetType = relatedAssetType,
            batch = batch,

            imageUrl = if (channel.details.autoGeneratedCourse) channel.details.titleBarImageUrl
            else imageRetrieverHelper.getGridImageUrl(channelId = channel.id),

            isAutoGenerateContent = channel.details.autoGeneratedCourse
        )

        channelRepository.setPracticeLauncherParams(practiceLauncherParams)
    }

    /**
     * Update the launcher params for the current video.
     *
     * @param videoAsset asset that was chosen (clicked)
     * @param channel channel details
     * @param relatedVideos list of related videos for current batch
     * @param relatedPractices list of related practice for current batch
     * @param relatedAssetType the currently selected tab for this batch
     * @param channelCreators all Creators (teacher)
     * @param activeChannelType course/section
     * @param chapter current active data
     * @param topic current active data
     * @param tocId topic toc id
     * @param conceptTitle title for categories tab
     * @param channelCreator default teacher (creator)
     * @param batch the whole batch, need it for saving/loading progress to local
     */
    fun updateVideoAssetParams(
        videoAsset: ChannelAsset,

        channel: PearsonChannel,

        activeChannelType: ChannelType,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        tocId: String,
        channelCreator: ChannelCreator,
        conceptTitle: String?,
        relatedAssetType: RelatedAssetType,
        batch: ChannelContentBatch?,

        relatedVideos: List<ChannelAsset>,
        relatedPractices: List<ChannelAsset>,
        channelCreators: Map<String, ChannelCreator>
    ) {
        val videoLauncherParams = ChannelVideoAssetLauncherParams(
            videoAsset = videoAsset,
            channelId = channel.id,
            channelTitle = channel.details.title,
            channelSection = channel.details.contentSource,
            channelType = channel.details.channelType,
            activeChannelType = activeChannelType,
            chapter = chapter,
            topic = topic,

            conceptTitle = conceptTitle,

            channelTocId = tocId,
            channelCreator = channelCreator,

            contentSource = channel.details.contentSource,
            relatedAssetType = relatedAssetType,
            batch = batch,

            relatedVideos = relatedVideos,
            relatedPractices = relatedPractices,

            creators = channelCreators,

            imageUrl = if (channel.details.autoGeneratedCourse) channel.details.titleBarImageUrl
            else imageRetrieverHelper.getGridImageUrl(channelId = channel.id),

            isAutoGeneratedContent = channel.details.autoGeneratedCourse
        )

        channelRepository.setVideoLauncherParams(videoLauncherParams)
    }

    /**
     * Refits the focused topic to the topics of the current chapter. A null topic on focus returns
     * the state unchanged.
     */
    private fun getNewState(
        currentState: ChannelContentBaseWithDataState,
        tabOnFocusInChapter: ChannelTopic?
    ): ChannelContentBaseWithDataState {
        if (tabOnFocusInChapter != null) {
            val chapterOnFocus = currentState.currentChapter
            val chaptersInTopic =
                currentState.data.getTopicsInChapter(currentChapter = chapterOnFocus)

            // Try to find the topic with the same ID in the new chapter
            val newSelectTab = chaptersInTopic.firstOrNull { it.id == tabOnFocusInChapter.id }

            // If new list doesn't have the old topic, take the first one
            val topicOnFocus = newSelectTab ?: chaptersInTopic.firstOrNull()

            // The chapter itself does not change; only its topic list and the focused topic are
            // refreshed. The selected tab always equals the topic on focus.
            return currentState.copyInstance(
                topicOnFocusInChapter = topicOnFocus,

                chapterOnFocus = chapterOnFocus,
                currentChapterTopics = chaptersInTopic,

                currentSelectedTab = topicOnFocus
            )
        } else {
            return currentState
        }
    }

}
