package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.worksheet.WorksheetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.worksheet.WorksheetDownloadResult
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ChannelContentViewModel(
    private val enrollmentDataHandler: EnrollmentDataHandler,
    private val channelsRequestManager: ChannelsRequestManager,
    private val fetchContentBatchesForExploreTocChapterUseCase: FetchContentBatchesForExploreTocChapterUseCase,
    private val cacheContentBatchesForExploreTocChapterUseCase: CacheContentBatchesForExploreTocChapterUseCase,
    private val trackConceptFetchResultUseCase: TrackConceptFetchResultUseCase,
    private val contentDownloadManager: ContentDownloadManager,
    private val channelFlagsManager: ChannelFlagsManager,
    private val distractorMgr: DistractorsManager,
    private val eventSequenceManager: EventSequenceManager,
    private val errorProcessor: ChannelExceptionProcessor,
    internal val subscriptionManager: FreemiumSubscriptionManager,
    private val resultReporter: EventResultReporter,
    private val competencyStorage: Competency,
    private val analyticsMediator: ChannelAnalyticsMediator,
    private val channelTotalMasteryScoreSource: ChannelTotalMasteryScoreSource,
    private val worksheetAnalyticsManager: WorksheetAnalyticsManager,
    internal val learnAnalyticsMediator: ChannelContentScreenLearnSectionAnalyticsMediator,
    firstRunAttributes: ChannelContentScreenFirstRunAttributes?,
    private val imageLoaderFactory: ImageLoaderFactory =
        DefaultImageLoaderFactory(),
    private val defaultAnalyticsSource: String,
    private val openSubscriptionUrlEventSender: OpenSubscriptionUrlEventSender,
    private val automationDisable: Boolean?,
    private val showExperimentalLabel: Boolean,
    internal val getChannelTextBooksUseCase: GetChannelTextBooksUseCase
) : ViewModel(), e_2 {

    internal var enrollmentLocalData: EnrollmentData? = null

    // Default SharedFlow settings, with no replay and no buffer: an event emitted while nothing is
    // collecting is dropped, and emit suspends until every active collector has taken it.
    internal val _oneTimeEvents = MutableSharedFlow<ChannelContentScreenOneTimeEvent>()

    private fun sendDownloadClickAnalytics() {
        viewModelScope.launch {
            // Analytics are sent only when the state carries channel data; any other state ends
            // the coroutine without an event.
            val currentState = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState) ?: return@launch
            // Cached textbooks are acceptable here (forceFreshData = false). The lookup runs
            // before the chapter and topic checks, so it happens even when those checks later stop
            // the event.
            val channelTextBooks =
                getChannelTextBooksUseCase.invoke(currentState.data.id, forceFreshData = false)
            val chapterTitle = currentState.currentChapter?.title ?: return@launch
            // If no textbook's ISBN matches the enrolled one, channelName is null and toString()
            // passes the text "null".
            val channelName = channelTextBooks.find{it.isbn ==  enrollmentLocalData?.textbookISBN }?.title
            val topicTitle = currentState.topicOnFocusInChapter?.title ?: return@launch
            worksheetAnalyticsManager.downloadWorksheetClick(
                lastFetchedChannelId ?: "",
                channelName.toString(),
                chapterTitle,
                topicTitle
            )
        }
    }

    // Same lookups and early exits as sendDownloadClickAnalytics, with the download result added.
    private fun sendDownloadWorksheetAnalytics(value: WorksheetDownloadResult) {
        viewModelScope.launch {
            val currentState = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState) ?: return@launch
            val channelTextBooks =
                getChannelTextBooksUseCase.invoke(currentState.data.id, forceFreshData = false)
            val chapterTitle = currentState.currentChapter?.title ?: return@launch
            val channelName = channelTextBooks.find{it.isbn ==  enrollmentLocalData?.textbookISBN }?.title
            val topicTitle = currentState.topicOnFocusInChapter?.title ?: return@launch
            val channelId = lastFetchedChannelId
            worksheetAnalyticsManager.downloadPracticeWorksheet(
                channelId ?: "",
                channelName.toString(),
                chapterTitle,
                topicTitle,
                value
            )
        }
    }


    private fun sendOpenExploreAssetEvent(assetId: String) {
        // State is captured synchronously, so the event reflects the screen at call time rather
        // than when the coroutine runs. A missing asset, chapter or topic silently skips the
        // event.
        val state =
            (currentState as? ChannelContentScreenState.ShowingChannelContentAsExploreState)
                ?: return
        val allAssets = state.exploreSectionAssets ?: return
        val asset = allAssets[assetId] ?: return
        val chapter = state.currentChapter ?: return
        val topic = state.topicOnFocusInChapter ?: return
        // The concept is the first explore section that has any batch containing the asset. Both
        // it and the section may be null and are still sent.
        val concept: ChannelExploreSection? =
            topic.channels?.firstOrNull { foundConcept ->
                foundConcept.sections.flatMap { it.assets }.contains(assetId)
            }
        val section: ChannelContentBatch? =
            concept?.sections?.firstOrNull { foundSection ->
                foundSection.assets.contains(assetId)
            }

        viewModelScope.launch {
            val event =
                ChannelContentScreenOneTimeEvent.OpenChannelExploreAssetScreen(
                    asset,
                    chapter,
                    topic,
                    concept,
                    section
                )
            _oneTimeEvents.emit(event)
        }
    }

    private fun sendOpenFlashCardSetEvent(
        toc: ChannelToc,
        chapter: ChannelTocChapter,
        topicId: String,
        setId: String,
        shouldSaveFilters: Boolean
    ) {
        viewModelScope.launch {
            openFlashCardSetEvent(
                toc = toc,
                chapter = chapter,
                topicId = topicId,
                setId = setId,
                shouldSaveFilters = shouldSaveFilters,
                vm = this@ChannelContentViewModel
            )
        }
    }

    internal fun sendOpenPracticeItemEvent(assetId: String) {
        viewModelScope.launch {
            openPracticeItemEvent(assetId, vm = this@ChannelContentViewModel)
        }
    }

    private fun sendOpenSubscriptionUrl() {
        // The upgrade-click analytics fire before the coroutine, so they are recorded even when no
        // URL event follows.
        learnAnalyticsMediator.clickedOnSubscriptionPopupUpgradeButton(currentState = currentState as? ChannelContentAsLearnState)
        viewModelScope.launch {
            subscriptionManager.clearSubscriptionData()
            // State is read again after clearSubscriptionData returns, so it reflects the screen
            // at that point rather than at click time.
            val currentState = currentState
            // Only the two learn states are accepted; any other state ends without a URL event.
            val state: ChannelContentAsLearnState =
                    currentState as? ChannelContentAsLearnState.ShowingChannelContentAsLearnState
                        ?: (currentState as? ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState)
                        ?: return@launch
            val channelId = state.data?.id ?: return@launch
            val activeVideoAsset = state.activeVideoAsset
            // A creator ID exists only when the active video uses ChannelClutchVideoAssetParams.
            val creatorId =
                (activeVideoAsset?.params as? ChannelClutchVideoAssetParams)?.creatorId
            val chapterId = state.currentChapter?.id
            val topicId = state.topicOnFocusInChapter?.id
            // The learn-specific upgrade link needs all three IDs. If any is missing, the fallback
            // event carries only the channel ID.
            if (creatorId != null && chapterId != null && topicId != null) {
                openSubscriptionUrlEventSender.sendOpenUpgradeUrlInLearnEvent(
                    channelId,
                    creatorId,
                    chapterId,
                    topicId
                )
            } else {
                openSubscriptionUrlEventSender.sendOpenUpgradeUrlEmptySuccessLinkEvent(
                    channelId = channelId
                )
            }

        }
    }

}
