package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.common.viewmodels.combineState
import com.melvivik.sdk.channels.main.common.viewmodels.doBackground
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsPracticeState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.features.completion.GetChannelAssetCompletionInfoUseCase
import com.melvivik.sdk.channels.main.helpers.getChapterById
import com.melvivik.sdk.channels.main.helpers.getChapterByTopicId

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChannelContentViewModel(
    private val coursePermissionInfoRepository: CoursePermissionInfoRepository,
    private val isUserAnonymous: IsUserAnonymousUseCase,
    private val channelRepository: PearsonChannelsRepository,
    private val getChannelAssetCompletionInfoUseCase: GetChannelAssetCompletionInfoUseCase,
    private val abTestingFeatures: StateFlow<List<AbTestingFeature>>,
    private val newBrisaBexEntryPointsEnabledState: StateFlow<Boolean>,
) : ViewModel(), e_2 {

    private val _state = MutableStateFlow<ChannelContentScreenState>(ChannelContentScreenState.ChannelContentLoadingState)

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until every current collector has taken it.
     */
    private val _oneTimeEvents = MutableSharedFlow<ChannelContentScreenOneTimeEvent>()

    private var lastFetchedChannelId: String? by Delegates.observable(null) { _, _, _ -> }

    /**
     * Keyed by channel id. A channel with no entry is treated as not deletable.
     */
    private val courseDeletionPermissions = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    private fun enrollmentClickedIntent(visible: Boolean) {
        viewModelScope.launch {
            // Anonymous users have to sign in before they can enroll
            if (isUserAnonymous() && visible) {
                requestToSignIn()
            } else {
                // Hiding enrollment needs no sign-in, even for anonymous users.
                updateEnrollmentVisibility(visible)
            }
        }
    }

    private fun enrollmentSubmittedIntent() {
        viewModelScope.launch {
            // Anonymous users get neither the snackbar nor the reload.
            if (!isUserAnonymous()) {
                _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowEnrollmentSubmittedSnackBar)
                invokeLastInitIntent(true)
            }
        }
    }

    private fun fetchLatestCompletionData() {
        // Failures while fetching completion data are swallowed
        val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
        viewModelScope.launch(Dispatchers.Default + exceptionHandler) {
            if (isUserAnonymous()) {
                // No request will be made if user is anonymous
                return@launch
            }

            // If the state holds no data yet, this cast throws. The empty handler above swallows
            // it, so the state stays as it is.
            val currentState = currentState as ChannelContentBaseWithDataState

            // Only guided and practice channels show completion, so other types skip the request.
            if (
                currentState.currentActiveChannelType !in listOf(ChannelType.GUIDED, ChannelType.PRACTICE)
            ) return@launch

            // No completion info leaves the state unchanged.
            val completionInfo = getChannelAssetCompletionInfoUseCase(
                currentState.data.id
            ) ?: return@launch

            val newState = when (currentState) {
                is ShowingChannelContentAsLearnState ->
                    ChannelContentScreenStateTransformer.getLearnTopicsStateWithCompletionData(
                        currentState,
                        completionInfo
                    )

                is ChannelContentAsPracticeState ->
                    ChannelContentScreenStateTransformer.getPracticeTopicsStateWithCompletionData(
                        currentState,
                        completionInfo
                    )

                else -> return@launch
            }
            setCurrentState(newState)
        }
    }

    private fun fullScreenImageViewer(intent: ChannelContentIntent.OpenFullScreenImageViewer) {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.OpenFullScreenImageViewer(intent))
        }
    }

    private fun fullScreenPlayerIntent(intent: ChannelContentIntent.OpenFullScreenPlayer) {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.OpenFullScreenPlayer(intent))
        }
    }

    /**
     * Recomputed on the default dispatcher whenever any of the five sources emits. Permissions and
     * flags are applied on top of the raw state in _state rather than stored there.
     */
    private fun getCombinedState(): StateFlow<ChannelContentScreenState> = combineState(
        _state,
        coursePermissionInfoRepository.getCourseCreationState(),
        courseDeletionPermissions,
        abTestingFeatures,
        newBrisaBexEntryPointsEnabledState,
        context = Dispatchers.Default
    ) { state, courseCreationState, deletionPermissions, features, isNewBrisaBexEntryPointsEnabled ->
        var newState = state
        if (state is ChannelContentBaseWithDataState) {
            val contentSource = state.data.details.contentSource
            val id = state.data.id

            // Until this channel's deletion permission arrives in courseDeletionPermissions,
            // canDeleteExploreCourse stays false.
            updateDeletionPermission(id, contentSource)

            // Only high-education and pro-course content have a creation permission. Any other
            // source, or a permission not known yet, reads as false.
            val coursePermission = when (contentSource) {
                ChannelContentSource.HIGH_EDUCATION -> courseCreationState.isAllowedHighEducation
                ChannelContentSource.PRO_COURSES -> courseCreationState.isAllowedProCourses
                else -> null
            } ?: false.also {
                // A false permission also asks for the creation permission to be loaded.
                updateCreationPermission(id, contentSource)
            }

            newState = state.copyInstance(
                canAddExploreCourse = coursePermission,
                canDeleteExploreCourse = deletionPermissions[id] ?: false,
                courseExistingState = courseCreationState.existingCourses[state.data.id],
                abTestingFeatures = features,
                isNewBrisaBexEntryPointsEnabled = isNewBrisaBexEntryPointsEnabled,
            )
        }

        newState
    }


    private fun ChannelContentBaseWithDataState.getNewState(
        topicId: String?,
        chapterId: String?
    ): ChannelContentBaseWithDataState {
        // A chapter id takes priority over finding the chapter by topic. If no chapter matches,
        // the state is returned unchanged.
        val updatedState = if (chapterId != null) {
            currentToc
                ?.getChapterById(chapterId)?.let { chapter ->
                    getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
                        this,
                        chapter,
                        topicId
                    )
                } ?: this
        } else {
            currentToc
                ?.getChapterByTopicId(topicId)?.let { chapter ->
                    getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
                        this,
                        chapter,
                        topicId
                    )
                } ?: this
        }

        // Stats are requested from cache or remote without forcing a remote update. Nothing is
        // requested when the chapter or table of contents is missing.
        getAssetStats(
            data.id,
            currentChapter?.id,
            currentToc?.id,
            false
        )
        return updatedState
    }

    /**
     * Returns the first explore section in the focused topic that has any batch containing the
     * asset. Returns null when there is no data state or no match.
     */
    private fun getConceptOfAsset(assetId: String): ChannelExploreSection? {
        val state =
            currentState as? ChannelContentBaseWithDataState

        return state?.topicOnFocusInChapter?.channels?.firstOrNull { section ->
            section.sections.any { batch -> assetId in batch.assets }
        }
    }

    /**
     * Returns the appropriate solution asset ID for a given asset.
     * For MultipleChoiceAsset -> returns solutionId
     * For SimpleQuestionsAsset -> returns first element from question solutionIds
     */
    private fun getPracticeSolutionAssetId(channelAsset: ChannelAsset?): String? {
        // Other asset types, or a question with no solution ids, give null.
        return when (val params = channelAsset?.params) {
            is ChannelMultipleChoiceAssetParams -> params.solutionId
            is ChannelSimpleQuestionsAssetParams -> params.question.solutionIds.firstOrNull()
            else -> null
        }
    }

    private fun getAssetStats(
        channelId: String?,
        chapterId: String?,
        tocId: String?,
        forceRemoteUpdate: Boolean
    ) {
        // All three ids are required, otherwise no request is made.
        if (channelId != null && chapterId != null && tocId != null) {
            val channelAssetStatsCall = channelRepository.getChannelAssetsStats(
                channelId,
                chapterId,
                tocId,
                forceRemoteUpdate
            )

            // Cached and fresh results both go to emitAssetsStats, so a cached value can show
            // before the remote one replaces it. Errors are ignored.
            doBackground(
                channelAssetStatsCall,
                onCache = ::emitAssetsStats,
                onSuccess = ::emitAssetsStats,
                onError = { },
                tag = "ChannelContentViewModel"
            )
        }
    }
}
