package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelEntryPoint
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Screen state, one-time events and paywall requests for channel content, along with the analytics
 * tied to them.
 */
internal class ChannelContentViewModel(
    private val commonAnalyticsMediator: ChannelContentScreenCommonEventsAnalyticsMediator,
    private val coursePermissionInfoRepository: CoursePermissionInfoRepository,
    private val channelsBookmarksRepository: ChannelsBookmarksRepository,
    private val channelProgressRepository: ChannelProgressRepository,
    private val eventDispatcher: ChannelsSdkEventDispatcher,
) : ViewModel(), e_2 {

    private var lastInitIntent: ChannelContentIntent.IntentForChannelFirstInit? = null

    private lateinit var practiceCardStates: Map<ChannelAsset, StateFlow<PracticeCardState>>
    /**
     * With no replay and no buffer, emit waits for the current collectors, and an event emitted
     * while nothing collects is lost.
     */
    private val _oneTimeEvents: MutableSharedFlow<ChannelContentScreenOneTimeEvent> = MutableSharedFlow()

    private val courseDeletionPermissions = MutableStateFlow<Map<String, Boolean>>(mapOf())

    private fun updateChannelProgress(channelId: String) {
        channelProgressRepository.addChannelProgress(channelId)
    }

    private fun showSubscriptionPausedDialog() {
        viewModelScope.launch {
            val dataState = currentState as? ChannelContentBaseWithDataState ?: return@launch
            val data = dataState.data ?: return@launch

            // The dialog event goes out before the paywall request. Nothing is sent unless the
            // state holds data.
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog())

            eventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall(
                    payWallContext = ChannelsSdkEvent.PayWallContext(
                        data.details.title,
                        data.id,
                    ),
                    action = SubscriptionPausedPaywallAction(this@ChannelContentViewModel),
                ),
            )
        }
    }

    private fun showSubscriptionUpdateDialog() {
        viewModelScope.launch {
            val dataState = currentState as? ChannelContentBaseWithDataState ?: return@launch
            val data = dataState.data ?: return@launch

            eventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenRegularPaywall(
                    payWallContext = ChannelsSdkEvent.PayWallContext(
                        data.details.title,
                        data.id,
                    ),
                    action = SubscriptionUpdatePaywallAction(this@ChannelContentViewModel),
                ),
            )
        }
    }

    private fun topicLinkOpenIntent(channelId: String, topicId: String) {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.OpenLearnScreen(channelId, topicId))
        }
    }

    private fun trackBackButtonPress() {
        val dataState = currentState as? ChannelContentBaseWithDataState ?: return
        // Back presses are not tracked until the screen has an init intent with an opening
        // location.
        val openingLocation = lastInitIntent?.openingLocation ?: return

        trackBackButtonPressTrackIfNeeded(dataState, openingLocation)
    }

    private fun trackBackButtonPressTrackIfNeeded(
        dataState: ChannelContentBaseWithDataState,
        openingLocation: OpeningLocationInternal,
    ) {
        // Only these opening locations are tracked. An inner deeplink is reported as the location
        // it links to, and anything else is ignored.
        when (openingLocation) {
            OpeningLocationInternal.LIBRARY ->
                commonAnalyticsMediator.trackPressBack481(
                    EventLabelChannelEntryPoint.LIBRARY,
                    dataState.currentActiveChannelType,
                )

            OpeningLocationInternal.STUDYL2 ->
                commonAnalyticsMediator.trackPressBack481(
                    EventLabelChannelEntryPoint.STUDY_L2,
                    dataState.currentActiveChannelType,
                )

            // E-reader sends the common back event at once and then a further suspended one.
            OpeningLocationInternal.EREADER -> {
                commonAnalyticsMediator.trackPressBack481(
                    EventLabelChannelEntryPoint.E_READER,
                    dataState.currentActiveChannelType,
                )

                viewModelScope.launch {
                    trackEreaderBackPress(commonAnalyticsMediator)
                }
            }

            // Home sends no common back event, only the suspended home-specific one.
            OpeningLocationInternal.HOME -> {
                viewModelScope.launch {
                    trackHomeBackPress(commonAnalyticsMediator, dataState)
                }
            }

            is OpeningLocationInternal.INNER_DEEPLINK ->
                trackBackButtonPressTrackIfNeeded(dataState, openingLocation.linkedLocation)

            else -> {
                // DoNothing
            }
        }
    }

    /**
     * The current state must be of type T; otherwise nothing is transformed or shown.
     */
    private inline fun <reified T : ChannelContentScreenState> transformCurrentStateAndShow(crossinline transformFunction: (T) -> T) {
        (currentState as? T)?.let { currentState ->

            showChannelContent(transformFunction(currentState))
        }
    }

    private fun updateBrisaBexVisibility(type: BrisaBexSheetType) {
        (currentState as? ChannelContentBaseWithDataState)?.let { currentState ->

            currentState
                .copyInstance(
                    brisaBexSheetType = type,
                )
                ?.let {
                    // copyInstance may return null, and then the state stays unchanged.
                    this.currentState = it
                }
        }
    }

    /**
     * The bookmark is written only when the channel id, chapter and topic are all non-null;
     * otherwise the call does nothing.
     */
    internal fun updateBookmarks(chapterId: String?, topicId: String?) {
        (currentState as? ChannelContentBaseWithDataState)?.let { currentState ->
            currentState.data?.let { data ->
                data.id?.let { id ->
                    chapterId?.let { chapterId ->
                        topicId?.let { topicId ->
                            channelsBookmarksRepository.updateChannelBookmarks(id, chapterId, topicId)
                        }
                    }
                }
            }
        }
    }

    private fun updateCreationPermission(channelId: String, type: ChannelContentSource) {
        viewModelScope.launch {
            // The result is not stored here, unlike the deletion permission below.
            coursePermissionInfoRepository.requestAllowCourseCreation(channelId, type)
        }
    }

    private fun updateDeletionPermission(channelId: String, type: ChannelContentSource) {
        viewModelScope.launch {
            val newCourseDeletionPermission =
                coursePermissionInfoRepository.requestAllowCourseRemoval(channelId, type)

            // Adding the pair builds a new map and replaces any earlier result for the same
            // channel. StateFlow emits only when the new map differs from the old one.
            courseDeletionPermissions.value =
                courseDeletionPermissions.value + (channelId to newCourseDeletionPermission)
        }
    }

    private fun updateEnrollmentVisibility(visible: Boolean) {
        (currentState as? ChannelContentBaseWithDataState)?.let { currentState ->

            currentState
                .copyInstance(dontWantToShowEnrollment = visible)
                ?.let {
                    // The parameter is stored as dontWantToShowEnrollment as it is. A null copy
                    // leaves the state unchanged.
                    this.currentState = it
                }
        }
    }

    private var learnUpdateSolutionJob: Job? = null

    private fun updateSolutionState(
        practiceCardStates: Map<ChannelAsset, MutableStateFlow<PracticeCardState>>,
        channelId: String? = null,
    ) {
        // Cancelling the previous job first leaves only the newest set of practice states being
        // written to; each call replaces the old collectors.
        learnUpdateSolutionJob?.cancel()
        learnUpdateSolutionJob = viewModelScope.launch {
            practiceCardStates.forEach { (practiceAsset, practiceLiveData) ->
                practiceAsset.solutionState!!.collectLatest { solutionState ->
                    val previousState = practiceLiveData.value

                    // Any value other than HIDE counts as the timer having started, and that
                    // includes null.
                    val solutionTimerStarted = solutionState != SolutionState.HIDE

                    if (solutionState == SolutionState.SHOW) {
                        commonAnalyticsMediator.trackSolutionVisible(
                            courseId = channelId,
                            assetId = practiceAsset.id,
                        )
                    }

                    // Submitting is turned off when the solution is shown, or when the card was
                    // already submitted and could not be submitted again. That keeps a locked card
                    // locked as further solution states arrive.
                    if ((!previousState.canSubmit && previousState.alreadySubmitted) ||
                        solutionState == SolutionState.SHOW
                    ) {
                        practiceLiveData.value =
                            previousState.copy(
                                canSubmit = false,
                                solutionTimerStarted = solutionTimerStarted,
                            )
                    } else {
                        practiceLiveData.value =
                            previousState.copy(solutionTimerStarted = solutionTimerStarted)
                    }

                    // On solution state, update param to analytics config
                    if (solutionState != null &&
                        (solutionState == SolutionState.HIDE || solutionState == SolutionState.SHOW)
                    ) {
                        // Only HIDE and SHOW change this flag. Null and any other state leave the
                        // last value in place.
                        commonAnalyticsMediator.solutionStateVisible = solutionState == SolutionState.SHOW
                    }
                }
            }
        }
    }

}
