/*
 * Records the first play of an audio or concept asset in a channel's guided main page. On each
 * call, the asset id is compared with the last one handled. Only when it differs is a coroutine
 * launched in the caller's scope. That coroutine loads the channel's textbooks, sends the
 * audio-playing analytics event, counts concept views and marks the asset viewed. Calling
 * resetCapturedVideoAssetId clears the remembered id, so the same asset will trigger everything
 * again.
 */
package com.melvivik.sdk.channels.main.features.analytics.usecase

import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelAudioContent
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.analytics.AudioPlayingAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Used as a function of ten arguments. The caller supplies the coroutine scope, so any work it
 * starts ends when that scope is cancelled.
 */
internal class AudioPlayingFirstTimeUseCase(
    private val audioPlayingAnalyticsManager: AudioPlayingAnalyticsManager,
    private val practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager,
    private val assetCountViewingRepository: AssetCountViewingRepository,
    private val channelRepository: PearsonChannelsRepository,
    private val getChannelTextBooksUseCase: GetChannelTextBooksUseCase
) : (CoroutineScope, String, String?, String, String, ChannelContentSource, ChannelType, String, String, ChannelAsset) -> Unit {
    /**
     * Holds only the most recent asset id, not a history. It is set before the coroutine starts,
     * so a second call for the same asset is skipped even while the first call's work is still
     * running.
     */
    var trackedAudioAssetId: String? = null
        private set

    override fun invoke(
        scope: CoroutineScope,
        channelId: String,
        currentTocId: String?,
        chapterId: String,
        topicId: String,
        channelSection: ChannelContentSource,
        channelType: ChannelType,
        channelTopicTitle: String,
        channelChapterTitle: String,
        asset: ChannelAsset
    ) {
        // Deduplicates only consecutive repeats. For example, the asset sequence A, A, B, A fires
        // three times: for A, for B, then for A again.
        if (trackedAudioAssetId != asset.id) {
            trackedAudioAssetId = asset.id


            // If the scope is cancelled before or during this block, the id stays recorded, so
            // nothing is retried for that asset until reset.
            scope.launch {

                val books = getChannelTextBooksUseCase(
                    channelId,
                    false
                )

                // Only the first textbook's title is reported. An empty list gives a null book
                // title, and the event is still sent.
                val book: ChannelTextBook? = books.firstOrNull()

                // Track audio playing analytics
                playAnalytic(
                    channelId = channelId,
                    bookTitle = book?.title,
                    channelSection = channelSection,
                    channelFlowAnalyticLabel = channelType.analyticValue(),
                    channelTopicTitle = channelTopicTitle,
                    asset = asset
                )

                // Only concept assets are counted here. Audio and other types reach setViewed
                // without being counted.
                if (asset.type == ChannelAssetType.CONCEPT) {
                    // Count individual concept asset viewed
                    assetCountViewingRepository.countAssetViewed(
                        assetId = asset.id,
                        channelType = channelType
                    )
                }

                // Mark asset as viewed
                currentTocId?.let { currentId ->
                    channelRepository.setViewed(
                        channelId = channelId,
                        tocId = currentId,
                        chapterId = chapterId,
                        topicId = topicId,
                        assetId = asset.id,
                        type = AssetViewedRequestDto.TYPE.GUIDED
                    )
                }
            }
        }
    }

    private fun playAnalytic(
        channelId: String,
        bookTitle: String?,
        channelSection: ChannelContentSource,
        channelFlowAnalyticLabel: ChannelFlowAnalyticLabel,
        channelTopicTitle: String,
        asset: ChannelAsset
    ) {
        // AUDIO maps to TOPIC_INTRO and CONCEPT maps to CONCEPT. Any other asset type still sends
        // the event, but with a null label.
        val label: EventLabelAudioContent? = when (asset.type) {
            ChannelAssetType.AUDIO -> EventLabelAudioContent.TOPIC_INTRO
            ChannelAssetType.CONCEPT -> EventLabelAudioContent.CONCEPT
            else -> null
        }

        // Analytics: AUDIO
        audioPlayingAnalyticsManager.trackPlaying(
            channelId = channelId,
            bookTitle = bookTitle,
            label = label,
            channelSection = channelSection,
            channelFlowAnalyticLabel = channelFlowAnalyticLabel,
            channelTopicTitle = channelTopicTitle,
            asset = asset,
            locationInApp = PlayingEventLocationInApp.MAIN_PAGE_GUIDED
        )
    }

    /**
     * Clears trackedAudioAssetId, so the next invoke for any asset, including the last one, runs
     * the full launch again.
     */
    fun resetCapturedVideoAssetId() {
        trackedAudioAssetId = null
    }
}
