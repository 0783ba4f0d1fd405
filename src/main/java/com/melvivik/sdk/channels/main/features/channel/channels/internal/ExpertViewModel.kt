package com.melvivik.sdk.channels.main.features.channel.channels.internal

import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelContainerConfiguration
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExpertVideosPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ExpertVideoPojo
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.BrazeRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelExpertVideosAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.study.ClickStudyAnalyticsManager
import com.melvivik.sdk.channels.main.common.viewmodels.BaseNavigationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ExpertViewModel(
    private val repository: PearsonChannelsRepository,
    private val brazeRepository: BrazeRepository,
    private val expertVideosAnalyticsMediator: ChannelExpertVideosAnalyticsMediator,
    private val clickStudyAnalyticsManager: ClickStudyAnalyticsManager,
    private val authProvider: AuthProvider
) : BaseNavigationViewModel<ExpertScreenState>() {

    /**
     * Starts in the loading state so the screen shows progress before loadVideos runs.
     */
    override val _state: MutableStateFlow<ExpertScreenState> =
        MutableStateFlow(ExpertScreenState.ExpertScreenLoadingState)

    /**
     * Extra parameters sent with each click-study event; null until updateAdditionalParams is
     * called.
     */
    var additionalParams: Map<String, String>? = null

    private fun updateExpertVideos(channels: List<ChannelExpertVideosPojo>) {
        val newState = channels.mapToState()
        this._state.value = newState
    }

    /**
     * Cached and fresh results both rebuild the state, which resets the selected tab to All each
     * time.
     */
    fun loadVideos() = doBackground(
        flow = repository.getExpertVideos(),
        onLoading = { this._state.value = ExpertScreenState.ExpertScreenLoadingState },
        onSuccessRemote = ::updateExpertVideos,
        onSuccessLocal = ::updateExpertVideos,
        onError = { throwable ->
            this._state.value = ExpertScreenState.ExpertScreenErrorState(throwable)
            true
        }
    )

    fun onTabClicked(selectedChannel: ExpertTab) {
        // Only valid after data has loaded: the cast throws while the state is loading or error.
        val currentState = _state.value as ExpertScreenState.ExpertScreenDataState
        this._state.value = currentState.copy(
            selectedTab = selectedChannel
        )
        viewModelScope.launch {
            // The All tab has no single category, so its title is reported; other tabs use their
            // first video's category.
            val channelCategory = if (selectedChannel.title == "All") {
                "All"
            } else {
                selectedChannel.value.firstOrNull()?.channelCategory
            }
            // An empty tab yields no category, so no filter event is sent.
            channelCategory?.let {
                expertVideosAnalyticsMediator.clickedOnExpertVideosFilter(
                    channelCategory, authProvider.getUserId().isNotBlank())
            }
        }
    }

    fun onVideoClicked(selectedChannel: ExpertVideoPojo) {
        // Runs outside viewModelScope, so it is not cancelled when the view model is cleared;
        // signed-out users skip registration and attribute tracking.
        CoroutineScope(Dispatchers.IO).launch {
            val userId = authProvider.getUserId()
            if (userId.isNotBlank()) {
                repository.registerAsActiveLearner(selectedChannel.courseName)
                brazeRepository.getRecentCourses(userId)?.let { courses ->
                    expertVideosAnalyticsMediator.braze.trackRecentCoursesCustomAttributes(courses)
                }
            }
        }
        viewModelScope.launch {
            expertVideosAnalyticsMediator.trackClicked(
                ChannelContentSource.HIGH_EDUCATION,
                selectedChannel.courseName,
                selectedChannel.channelType,
                null,
                config = ChannelContainerConfiguration.ONE_LINE,
                locationInApp = if (authProvider.getUserId().isNotBlank())
                    StudyChannelsLocationInApp.HOME_WIDGET_AUTHED
                else StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED,
                channelCategory = selectedChannel.channelCategory,
                contentSource = ChannelContentSource.AUTH_HOME,
                containerId = StudyChannelAnalyticsManager.ContainerIdField.EXPERT_VIDEOS
            )
        }
        // Reads additionalParams at click time, which may still be null.
        clickStudyAnalyticsManager.trackClickStudyEvent(selectedChannel.courseName, additionalParams)
    }

    fun updateAdditionalParams(params: Map<String, String>) {
        additionalParams = params
    }
}
