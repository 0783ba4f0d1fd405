package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.*
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import com.melvivik.sdk.channels.main.features.channel.voting.VoteAssetInputIntent
import com.melvivik.sdk.channels.main.helpers.AudioRetrieverHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ChannelContentViewModel : ViewModel(), e_2 {

    /**
     * This must be assigned before updateTopicPracticeCardStates runs, because that method reads
     * its value for each practice asset.
     */
    lateinit var assetsCompletionState: StateFlow<Map<String, CompletionAssetInfoDto>>
        private set

    var lastInitIntent: IntentForChannelFirstInit? = null

    private lateinit var audioRetrieverHelper: AudioRetrieverHelper
    private lateinit var audioProgressRepository: AudioProgressRepository

    private var user: User? = null

    private lateinit var votingUseCase: AssetVotingUseCase

    internal lateinit var isUserAnonymous: IsUserAnonymousUseCase

    internal lateinit var freemiumUseCase: FreemiumAsMediatorUseCase

    internal lateinit var learnAnalyticsMediator: ChannelContentScreenLearnSectionAnalyticsMediator

    private lateinit var _state: MutableStateFlow<ChannelContentScreenState>

    /**
     * Reading this before _state is assigned throws UninitializedPropertyAccessException.
     */
    val currentState: ChannelContentScreenState
        get() = _state.value

    private lateinit var _assetsViewState: MutableStateFlow<ChannelAssetsViewsPojo>

    /**
     * Each read wraps the mutable flow in a new read-only view. Callers can observe it but cannot
     * emit into it.
     */
    val assetsViewState: StateFlow<ChannelAssetsViewsPojo>
        get() = _assetsViewState.asStateFlow()

    lateinit var _practiceVideoSolutions: List<ChannelAsset>

    private lateinit var _practiceCardStates: Map<ChannelAsset, MutableStateFlow<PracticeCardState>>

    /**
     * Collects the practice video solutions of the learn state and builds one card state flow
     * for each practice asset, starting from its stored completion answer.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun updateTopicPracticeCardStates(
        state: ChannelContentAsLearnState.ShowingChannelContentAsLearnState
    ) {
        // Only assets with a practice solution id whose solution is also present in
        // state.data.assets end up here, kept in the order of state.assets.
        _practiceVideoSolutions = state
            .assets
            .mapNotNull { asset ->
                getPracticeSolutionAssetId(asset)
            }
            .mapNotNull { solutionId ->
                state.data.assets[solutionId]
            }

        // Card states are built only for practice-type assets. Other assets get no entry in the
        // map.
        val viewAssets: List<ChannelAsset> = state.assets
            .filter { asset -> isPracticeType(asset.type) }

        // Equal assets collapse into one map key, with the last one winning. Entries whose default
        // state is null are filtered out first, which is what makes the unchecked cast to non-null
        // flows hold.
        set_practiceCardStates(
            viewAssets
                .associateWith { asset ->
                    val completionState = assetsCompletionState.value[asset.id]

                    val defaultState = PracticeCardState.getDefaultState(
                        asset = asset,
                        practiceSolutionState = PracticeSolutionState.None,
                        selectedAnswerId = completionState?.answerId,
                        currentActiveChannelType = state.currentActiveChannelType
                    )
                    defaultState?.let { MutableStateFlow(it) }
                }
                .filterValues { stateFlow ->
                    stateFlow != null
                }
                .toMap() as Map<ChannelAsset, MutableStateFlow<PracticeCardState>>
        )

        // This passes the map read after the setter call, so the solution state is applied to the
        // freshly built card flows.
        updateSolutionState(
            statesMap = _practiceCardStates,
            id = state.data.id
        )
    }

    private fun voteAsset(intent: ChannelContentIntent.VoteAssetIntent) {
        viewModelScope.launch {
            // The vote is dropped silently unless the learn state is showing and has a chapter id,
            // a focused topic title and a toc id. The chapter title and concept may be null, since
            // they only feed analytics.
            val state = currentState as? ShowingChannelContentAsLearnState ?: return@launch
            val currentChapterId = state.currentChapter?.id ?: return@launch
            val currentChapterTitle = state.currentChapter?.title
            val topicName = state.topicOnFocusInToc?.title ?: return@launch
            val currentTocId = state.currentToc?.id ?: return@launch
            val conceptName = getConceptOfAsset(intent.asset.id)

            // The voted asset is stored in the state before the anonymous check, so it is already
            // there when the sign-in request returns early.
            setCurrentState(state.copy(asset = intent.asset))

            // Anonymous users are asked to sign in instead of voting
            if (isUserAnonymous()) {
                requestToSignIn(asset = intent.asset)
                return@launch
            }

            // An upvote counts as 1, a downvote as -1
            val vote = when (intent) {
                is VoteAssetIntent.UpvoteAssetIntent -> 1
                is VoteAssetIntent.DownvoteAssetIntent -> -1
            }

            // Analytics below runs only after this call returns. If it throws, no vote event is
            // sent.
            votingUseCase(
                inputIntent = VoteAssetInputIntent(
                    channelId = state.data.id,
                    chapterId = currentChapterId,
                    tocId = currentTocId,
                    assetId = intent.asset.id,
                    vote = vote
                )
            )

            // The section is null when the asset has no concept.
            learnAnalyticsMediator.userVotedAsset(
                section = conceptName?.title,
                previousChapterTitle = currentChapterTitle,
                topicTitle = topicName,
                asset = intent.asset,
                rank = intent.userRank,
                vote = vote
            )
        }
    }

    fun checkEnrollmentOnDismiss(enrollmentData: EnrollmentData?) {
        viewModelScope.launch {
            // This runs in viewModelScope, so it is cancelled if the view model is cleared before
            // it finishes.
            onEnrollmentDismissed(enrollmentData = enrollmentData, source = this@ChannelContentViewModel)
        }
    }

    fun getAudioProgress(channelId: String, assetId: String): Long {
        // With no user set, an empty user id is passed to the repository.
        return audioProgressRepository.getProgress(user?.id.orEmpty(), channelId, assetId)
    }

    fun getAudioUrl(channelId: String, assetId: String): String {
        return audioRetrieverHelper.getAudioUrl(channelId, assetId)
    }

    /**
     * Manages [_state] transitions.
     */
    fun dispatchIntent(intent: ChannelContentIntent) {
        // Refresh replays the last init intent, and opening the TOC drawer only refetches
        // completion data. The snap-photo launch reuses the AI tutor panel path with a SnapPhoto
        // sheet. Closing the non-auth popup needs no action here.
        when (intent) {
            is InitChannelIntent -> manageInitChannelIntent(intent)
            is RefreshChannelIntent -> invokeLastInitIntent()
            is ChangeChannelDisplayModeToMyCourseIntent -> manageDisplayModeToMyCourseIntent()
            is ChangeChannelDisplayModeToLearnIntent -> manageDisplayModeToLearnIntent()
            is ChangeChannelDisplayModeToExploreIntent -> manageDisplayModeToExploreIntent()
            is ChangeChannelDisplayModeToExamPrepIntent -> manageDisplayModeToExamPrepIntent()
            is ChangeChannelDisplayModeToFlashcardsIntent -> manageFlashcardsIntent()
            is ChangeChannelDisplayModeToBrisaBexIntent -> manageBrisaBexIntent()
            is ChannelContentIntent.TocRequestedNavigateIntent -> manageTocIntents(intent)
            is ChannelContentIntent.TocOpenDrawerIntent -> fetchLatestCompletionData()
            is ChannelContentIntent.DownloadWorksheetIntent ->
                downloadWorksheetWithSubscriptionValidation(intent)
            is ChannelContentMyCourseSectionIntent -> manageMyCourseSectionIntent(intent)
            is ChannelContentNativeSearchResultClickedIntent -> manageNativeSearchIntent(intent)
            is ChannelContentLearnSectionIntent -> manageLearnSectionIntent(intent)
            is ChannelContentExploreSectionIntent -> manageExploreSectionIntent(intent)
            is ChannelContentPracticeSectionIntent -> managePracticeSectionIntent(intent)
            is ChannelContentBrisaBexIntent -> manageBrisaBexTopicIntent(intent)
            is VideoInFullScreenIntent ->
                manageLearnSectionVideoIntent(intent)
            is ChannelContentScreenFreemiumInputIntent -> freemiumUseCase(intent)
            is ChannelContentPlaybackSecondHasChangedIntent -> onPlaybackSecondHasChanged(intent)
            is ShowSubscriptionPopupIntent -> showSubscriptionUpdateDialog()
            is ShowSubscriptionPausedPopupIntent -> showSubscriptionPausedDialog()
            is ShowNonAuthPopupIntent -> showNonAuthDialog(intent)
            is FreemiumUpgradeButtonClickedIntent -> sendOpenSubscriptionUrl()
            is FreemiumToMyAccountButtonClickedIntent -> requestOpenMyAccount()
            is FreemiumClosePopupButtonClickedIntent -> onPopupClosed()
            is NonAuthPopupSignInButtonClickedIntent -> onSignInButtonClicked(intent)
            is NonAuthPopupSignUpButtonClickedIntent -> onSignUpButtonClicked(intent)
            is NonAuthPopupCloseButtonClickedIntent -> Unit
            is VoteAssetIntent -> voteAsset(intent)
            is CompletionAssetIntent.SelectAnswerAssetIntent -> selectAnswer(intent)
            is CompletionAssetIntent.ResetAssetIntent -> resetAssetCompletion(intent)
            is CompletionAssetIntent.CompleteAssetIntent -> changeAssetCompletion(intent)
            is CourseStudyIntent -> manageCourseStudyIntent(intent)
            is SkeletonViewShown -> manageSkeletonViewIntent()
            is ManageEnrollmentPanel -> enrollmentClickedIntent(intent.show)
            is EnrollmentSubmittedIntent -> enrollmentSubmittedIntent()
            is AutoEnrollmentApplied -> autoEnrollmentApplied(intent)
            is ManageCommentsPanel -> openComments(intent.commentsAsset)
            is ManageBrisaBexPanel -> brisaBexClickedIntent(intent.sheetType)
            is LaunchBrisaBexSnapPhoto -> brisaBexClickedIntent(
                config = BrisaBexSheetType.SnapPhoto(mode = intent.mode)
            )
            is OpenFullScreenPlayer -> fullScreenPlayerIntent(intent)
            is OpenFullScreenImageViewer -> fullScreenImageViewer(intent)
            is OpenTopicLink -> topicLinkOpenIntent(
                channelId = intent.channelId,
                topicId = intent.topicId
            )
            is ChannelContentIntent.OpenMCQScreen -> openMCQScreen(
                data = intent.data,
                channelId = intent.channelId
            )
        }
    }
}
