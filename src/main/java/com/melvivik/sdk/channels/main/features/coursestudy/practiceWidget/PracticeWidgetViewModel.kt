/*
 * Drives the practice widget. A reload intent sets the state to loading and launches a load
 * through the use case. The result becomes either content with its assets or a mapped error state.
 * Each completed load also records a ConfigParams built from the request config, and item clicks
 * later read the channel id from it. An item click sends two analytics events, one of them tagged
 * by whether the user is anonymous. Nothing is sent if no load has finished yet or no channel id
 * can be found.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelContainerConfiguration
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.study.ClickStudyAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.PracticeWidgetUseCase
import com.melvivik.sdk.channels.main.features.coursestudy.ConfigParams
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResultState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class PracticeWidgetViewModel(
    private val useCase: PracticeWidgetUseCase,
    private val clickStudyAnalyticsManager: ClickStudyAnalyticsManager,
    private val studyChannelAnalyticsManager: StudyChannelAnalyticsManager,
    private val isUserAnonymous: IsUserAnonymousUseCase
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Null until the first load finishes. It is set on both success and failure, so clicks after a
     * failed load can still be tracked when the config has a channel id.
     */
    var screenConfig: ConfigParams? = null
        private set
    /**
     * Passed unchanged to the click event. It stays null until it is set here or through
     * updateAdditionalParams.
     */
    var additionalParams: Map<String, String>? = null
    private val _uiState: MutableStateFlow<PracticeWidgetScreenState> =
        MutableStateFlow(PracticeWidgetScreenState.Loading)
    val uiState: StateFlow<PracticeWidgetScreenState> get() = _uiState.asStateFlow()

    private fun getData(config: CourseStudyContainer.Config) {
        // If the use case throws, the handler only logs. The state then stays at what it was
        // (Loading after a reload), and screenConfig is not updated.
        viewModelScope.launch(exceptionHandler) {
            useCase.invoke(config).also { result ->
                when (result) {
                    is CourseStudyResultState.Success -> {
                        // The pair's second value is the asset list to show, and its first value
                        // goes into the screen config.
                        _uiState.emit(PracticeWidgetScreenState.Content(result.value.second))
                        screenConfig = ConfigParams(config, result.value.first)
                    }

                    is CourseStudyResultState.Failure -> {
                        _uiState.emit(result.mapError())
                        screenConfig = ConfigParams(config, "")
                    }
                }
            }
        }
    }

    private fun reloadScreen(intent: PracticeWidgetIntent.OnReloadIntent) {
        // Set synchronously before the launch so the UI switches to loading at once instead of
        // still showing the previous content or error.
        _uiState.value = PracticeWidgetScreenState.Loading
        getData(intent.config)
    }

    fun dispatchIntent(intent: PracticeWidgetIntent) {
        when (intent) {
            is PracticeWidgetIntent.OnReloadIntent -> reloadScreen(intent)
            is PracticeWidgetIntent.OpenFullComponentIntent -> {}
        }
    }

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.d(this::class.java.name, throwable.message.toString())
    }

    fun onItemClick(asset: ChannelAsset, index: Int): Job = viewModelScope.launch {
        val config = screenConfig ?: return@launch
        val channelConfig = config.config ?: return@launch
        val channelId = channelConfig.channelId ?: return@launch
        clickStudyAnalyticsManager.trackClickStudyEvent(
            channelId,
            additionalParams
        )
        // This location value is the only click field that depends on the user; every other field
        // passed below is fixed for this widget.
        val childId: StudyChannelsLocationInApp =
            if (isUserAnonymous.invoke()) StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED
            else StudyChannelsLocationInApp.HOME_WIDGET_AUTHED
        studyChannelAnalyticsManager.trackClicked(
            ChannelContentSource.HIGH_EDUCATION,
            channelId,
            ChannelType.GUIDED,
            index,
            ChannelContainerConfiguration.ONE_LINE,
            childId,
            null,
            ChannelContentSource.AUTH_HOME,
            StudyChannelAnalyticsManager.ContainerIdField.GET_EXAM_READY
        )
    }

    fun updateAdditionalParams(params: Map<String, String>) {
        this.additionalParams = params
    }
}
