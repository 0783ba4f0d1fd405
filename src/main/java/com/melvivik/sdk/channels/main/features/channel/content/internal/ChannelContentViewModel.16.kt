package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentTab
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent.RequestToOpenRegWall
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelFlashcardsSpecificChapterTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.IntentForChannelFirstInit
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ShowNonAuthPopupIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent.ShowNotAuthorizedDialog
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.helpers.getChannelDefaultChannelType
import com.melvivik.sdk.channels.main.helpers.getChapterById
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ChannelContentViewModel : ViewModel(), e_2 {

    private lateinit var resources: Resources
    private lateinit var votingUseCase: AssetVotingUseCase
    private lateinit var channelsBookmarksRepository: ChannelsBookmarksRepository
    internal lateinit var completionInteractor: CompletionInteractor
    internal lateinit var eventDispatcher: ChannelsSdkEventDispatcher
    internal lateinit var _oneTimeEvents: MutableSharedFlow<ChannelContentScreenOneTimeEvent>
    internal lateinit var commonAnalyticsMediator: ChannelContentScreenCommonEventsAnalyticsMediator

    internal lateinit var channelTab: ChannelTab

    /**
     * Read by the deeplink path and by the reg wall success callback to reinitialise.
     */
    internal var lastInitIntent: IntentForChannelFirstInit? = null
    private var isCurrentDataJustLocal = false
    private lateinit var currentChaptersStateWithTopicsStorage: Map<ChannelTopic, ChannelContentBaseWithDataState>

    @Suppress("unused")
    fun showChannelContentWithDefaultState(
        data: PearsonChannel,
        selectedTab: ChannelContentTab?,
        isJustLocal: Boolean = isCurrentDataJustLocal,
        additionalShowingLocationData: BackToSchoolChannelContentLauncherParams?,
        problemAssets: Map<String, ChannelAsset>,
        practiceTopics: Map<String, List<String>>,
        channelToc: ChannelToc? = null,
        autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        topicPropagatingLastTopicAndChapter: ChannelTopic? = null,
        customGuidedModeData: BookConfig? = null
    ) {
        val currentState = currentState as? ChannelContentBaseWithDataState
        // Precedence: a custom guided config forces GUIDED, then the launcher's mode.
        // Higher-education channels that are not EXPLORE fall back to MY_COURSE. Everything else
        // uses the selected tab, then the current state's active type, then the channel default.
        val channelType =
            when {
                customGuidedModeData != null -> ChannelType.GUIDED
                // Enum valueOf throws IllegalArgumentException unless channelMode exactly matches
                // a ChannelType constant name.
                additionalShowingLocationData != null -> ChannelType.valueOf(value = additionalShowingLocationData.channelMode)
                data.details.contentSource == ChannelContentSource.HIGH_EDUCATION && data.details.channelType != ChannelType.EXPLORE -> {
                    selectedTab?.type ?: ChannelType.MY_COURSE
                }
                else -> selectedTab?.type ?: currentState?.currentActiveChannelType ?: getChannelDefaultChannelType(data)
            }

        var newState =
            ChannelContentScreenStateTransformer.getDefaultState(
                channel = data,
                selectedTab = channelType,
                problemIdsAndChannelAssets = problemAssets,
                practiceAssetIdsAndTitles = practiceTopics,
                channelToc = channelToc,
                autoEnrollmentInfo = autoEnrollmentInfo,
                topicForUpdatingCurrentChapterAndTopicFromCanvasBook = topicPropagatingLastTopicAndChapter
            )

        // The getter yields completion only while the current state is Completion, and null
        // otherwise.
        votingUseCase.initUseCase(
            channelId = viewModelScope,
            callbackForGetterState = {
                (this.currentState as? ChannelContentFragmentStates.Completion)?.completion
            },
            callbackForSetterState = { newCompletionData ->
                updateCompletionData(newCompletionData)
            }
        )
        // Records the default state before the location or bookmark adjustments below change
        // newState.
        setPreviousTriggeredChangeState(newState)

        when {
            additionalShowingLocationData != null -> {
                val chapterId = additionalShowingLocationData.chapterId
                val topicId = additionalShowingLocationData.topicId
                newState = newState.getNewState(topicId, chapterId)
            }

            customGuidedModeData != null -> {
                newState = newState.getNewState(topicPropagatingLastTopicAndChapter)
            }

            else -> {
                // The bookmark pair holds the chapter id first and the topic second. A bookmark is
                // applied only if its chapter exists in the current TOC; otherwise stats load for
                // the default chapter.
                val currentBookmark = channelsBookmarksRepository.getChannelBookmarks(channelId = data.id)
                val bookmarkChapter = currentBookmark?.let { bookmark ->
                    newState.currentToc?.let { toc -> getChapterById(channelToc = toc, chapterId = bookmark.first) }
                }

                if (currentBookmark != null && bookmarkChapter != null) {
                    newState = getStateWithSelectedChapterAndTopicTriggeringChangeChapter(newState, bookmarkChapter, currentBookmark.second)
                } else {
                    getAssetStats(
                        channelId = data.id,
                        newState.currentChapter?.id,
                        newState.currentToc?.id,
                        false
                    )
                }
            }
        }

        sendPageUpdatedEvent(
            courseId = data.id,
            channelName = data.details.title,
            selectedTab = getTabName(newState)
        )
        // channelTab is only replaced when a tab matches; otherwise the previous value stays.
        getTab(tabName = getTabName(newState))?.let { channelTab = it }
        showChannelContent(newState, isJustLocal)

        // These follow-up events are sent after showChannelContent, so they act on the state just
        // shown. A null asset id sends nothing.
        if (additionalShowingLocationData != null) {
            when (additionalShowingLocationData) {
                is BackToSchoolChannelContentLauncherParams.LearnLauncherParams -> {
                    additionalShowingLocationData.channelAsset?.id?.let { assetIdForScrollingTo ->
                        sendScrollToAssetEvent(assetId = assetIdForScrollingTo)
                    }
                }
                is BackToSchoolChannelContentLauncherParams.PracticeLauncherParams -> {
                    additionalShowingLocationData.channelAsset?.id?.let { assetIdForScrollingTo ->
                        sendOpenPracticeItemEvent(assetId = assetIdForScrollingTo)
                    }
                }
                is BackToSchoolChannelContentLauncherParams.LastMeaningfulLauncherParams -> {
                    // GUIDED and HYBRID scroll to the asset, PRACTICE opens the practice item, and
                    // every other mode opens it as an explore asset.
                    when (ChannelType.valueOf(additionalShowingLocationData.channelMode)) {
                        ChannelType.GUIDED, ChannelType.HYBRID -> {
                            additionalShowingLocationData.assetId?.let { assetId ->
                                sendScrollToAssetEvent(assetId = assetId)
                            }
                        }
                        ChannelType.PRACTICE -> {
                            additionalShowingLocationData.assetId?.let { assetId ->
                                sendOpenPracticeItemEvent(assetId = assetId)
                            }
                        }
                        else -> {
                            additionalShowingLocationData.assetId?.let { assetId ->
                                sendOpenExploreAssetEvent(assetId = assetId)
                            }
                        }
                    }
                }
            }
        }
    }

    fun showCompletionSnackBar(isCompleted: Boolean) {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            completionInteractor.showCompletionSnackBarBlock(isCompleted, channelId = viewModelScope)
        }
    }

    @Suppress("unused")
    fun showDeeplinkedChannelContent(
        data: PearsonChannel,
        isJustLocal: Boolean = isCurrentDataJustLocal,
        selectedTab: ChannelContentTab?,
        problemAssets: Map<String, ChannelAsset>,
        practiceTopics: Map<String, List<String>>,
        channelToc: ChannelToc? = null,
        autoEnrollmentInfo: AutoEnrollmentInfo? = null
    ) {
        // This path only works after a deeplink init: any other (or missing) last init intent
        // throws here, before any state is recorded or shown.
        val deeplinkIntent = (lastInitIntent as? ChannelContentIntent.ChannelContentDeeplinkIntent)
            ?: throw IllegalArgumentException("showDeeplinkedChannelContent haven't got deeplinkIntent")

        val currentState = currentState as? ChannelContentBaseWithDataState
        val channelType = selectedTab?.type ?: currentState?.currentActiveChannelType ?: getChannelDefaultChannelType(data)

        val newStateWithoutChapterAndTopic = ChannelContentScreenStateTransformer.getDeeplinkedDefaultState(
            channel = data,
            deeplinkIntent = deeplinkIntent,
            selectedTab = channelType,
            problemIdsAndChannelAssets = problemAssets,
            practiceAssetIdsAndTitles = practiceTopics,
            channelToc = channelToc,
            autoEnrollmentInfo = autoEnrollmentInfo
        )
        // The base deeplinked state is recorded first. If the storage lookup below throws, it
        // stays the recorded state; otherwise it is replaced by the full state straight away.
        setPreviousTriggeredChangeState(newStateWithoutChapterAndTopic)
        // The storage must hold an entry for the focused topic, otherwise this throws and nothing
        // is shown.
        val stateWithFullData = currentChaptersStateWithTopicsStorage.getOrElse(
            key = newStateWithoutChapterAndTopic.topicOnFocusInChapter,
            defaultValue = { throw IllegalArgumentException("cannot find state w/ topic at storage (st=$newStateWithoutChapterAndTopic)") }
        )
        setPreviousTriggeredChangeState(stateWithFullData)
        val (chapterId, tocId) = stateWithFullData.currentChapter?.id to stateWithFullData.currentToc?.id
        getAssetStats(
            stateWithFullData.data.id,
            chapterId,
            tocId,
            false
        )

        votingUseCase.initUseCase(
            channelId = viewModelScope,
            callbackForGetterState = {
                (this.currentState as? ChannelContentFragmentStates.Completion)?.completion
            },
            callbackForSetterState = { newCompletionData ->
                updateCompletionData(newCompletionData)
            }
        )

        // Completion is always set up as GUIDED on this path, whatever channelType resolved to
        // above.
        completionInteractor.setUpInteractor(
            coroutineScope = viewModelScope,
            channelId = data.id,
            channelType = ChannelType.GUIDED,
            callbackForSetterState = { newCompletionData ->
                updateCompletionData(newCompletionData)
            }
        )

        sendPageUpdatedEvent(
            courseId = data.id,
            channelName = data.details.title,
            selectedTab = getTabName(stateWithFullData)
        )
        getTab(tabName = getTabName(stateWithFullData))?.let { channelTab = it }
        showChannelContent(stateWithFullData, isJustLocal)

        if (deeplinkIntent is InitChannelFlashcardsSpecificChapterTopicIntent) {
            var currentToc = newStateWithoutChapterAndTopic.currentToc
            // The first chapter in the focused TOC that links the topic wins. isInTheSameToc is
            // true only for a match found here.
            var currentChapter = newStateWithoutChapterAndTopic.currentToc?.chapters?.firstOrNull {
                it.topicLinks.any { topicId -> topicId == deeplinkIntent.topicId }
            }
            val isInTheSameToc = currentChapter != null

            // Not found in the focused TOC: the last matching chapter across all TOCs wins
            if (currentChapter == null) {
                data.tocs.values.forEach { toc ->
                    toc.chapters.forEach { chapter ->
                        if (chapter.topicLinks.any { topicId -> topicId == deeplinkIntent.topicId }) {
                            currentToc = toc
                            currentChapter = chapter
                        }
                    }
                }
            }

            // Missing ids become empty strings, so the flashcard set is opened only when both
            // topicId and setId are present.
            val topicId = deeplinkIntent.topicId ?: ""
            val setId = deeplinkIntent.setId ?: ""

            if (currentChapter != null && currentToc != null && topicId.isNotEmpty() && setId.isNotEmpty()) {
                // The non-null check above holds here. The `!!` is needed because both vars are
                // reassigned inside the forEach lambdas, which blocks smart casts.
                sendOpenFlashCardSetEvent(currentToc!!, currentChapter!!, topicId, setId, isInTheSameToc)
            }
        }
    }

    @Suppress("SdkDispatchersUsageRule")
    private fun showNonAuthDialog(intent: ShowNonAuthPopupIntent) {
        val assetWhichTryingToOpen = intent.causingAsset
        // Analytics fire synchronously before the dialog. conceptId is null when no asset caused
        // the popup.
        commonAnalyticsMediator.registrationPopupShownEvent(
            currentState as? ChannelContentBaseWithDataState,
            conceptId = assetWhichTryingToOpen?.let { getConceptOfAsset(assetWhichTryingToOpen.id)?.title },
            assetType = intent.assetType,
            locationInApp = intent.locationInApp,
            buttonSelected = assetWhichTryingToOpen
        )
        // emit is suspending, hence the coroutine. The dialog event is emitted before the reg wall
        // request.
        viewModelScope.launch {
            _oneTimeEvents.emit(ShowNotAuthorizedDialog())
            eventDispatcher.emit(
                RequestToOpenRegWall(
                    title = resources.getString(R.string.non_auth_dialog_explanation),
                    onWallSuccessfullyProcessedCallback = { isSuccessful ->
                        if (!isSuccessful) {
                            (currentState as? ChannelContentBaseWithDataState)?.let(::setPreviousTriggeredChangeState)
                        } else {
                            assetWhichTryingToOpen?.let {
                                lastInitIntent?.let(::reinitWithLastLocationFromLastIntent)
                            }
                        }
                    }
                )
            )
        }
    }
}
