/*
 * Loads the start-studies widget data for a container config and publishes it through two state
 * flows: the widget state and the config params that go with it. loadData cancels any earlier
 * load, resets the widget to Loading, and calls the use case on the injected dispatcher. A success
 * becomes converted assets, and a failure becomes an error state. onVideoClick reads the last
 * published config params and the current widget state to send two analytics events. It does
 * nothing until a load has published params with a channel id.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.B2SLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelContainerConfiguration
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager.ContainerIdField
import com.melvivik.sdk.channels.main.analytics.study.ClickStudyAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.coursestudy.ConfigParams
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResultState
import com.melvivik.sdk.channels.main.features.coursestudy.getWidgetState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class LearnWidgetViewModel(
    private val getStartStudiesWidgetUseCase: GetStartStudiesWidgetUseCase, private val imageBlockUrlMapper: ImageBlockContentTypeUrlMapper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val clickStudyAnalyticsManager: ClickStudyAnalyticsManager,
    private val studyChannelAnalyticsManager: StudyChannelAnalyticsManager,
    private val isUserAnonymous: IsUserAnonymousUseCase
) : ViewModel() {
    /**
     * Starts in Loading so collectors see a state before any load finishes.
     */
    private val _widgetState = MutableStateFlow<LearnWidgetState>(LearnWidgetState.Loading)
    val widgetState = _widgetState.asStateFlow()

    /**
     * Null until a load completes, and onVideoClick returns early while it is null.
     */
    private val _configParams = MutableStateFlow<ConfigParams?>(null)
    internal val configParams = _configParams.asStateFlow()

    /**
     * Only logs exceptions thrown during loading, so after one the widget stays in Loading.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.d(javaClass.name, exception.message.toString())
    }

    private var loadJob: Job? = null

    var additionalParams: Map<String, String>? = null

    /**
     * Both emits run in a new coroutine on viewModelScope, and the config params carry an empty
     * topic id on error.
     */
    private fun emitError(config: CourseStudyContainer.Config, state: LearnWidgetState.Error) {
        viewModelScope.launch {
            _widgetState.tryEmit(state)
            _configParams.emit(ConfigParams(config, ""))
        }
    }

    fun loadData(config: CourseStudyContainer.Config) {
        loadJob?.cancel()
        // Set synchronously so the UI shows Loading before the new coroutine starts.
        _widgetState.value = LearnWidgetState.Loading
        loadJob = viewModelScope.launch(dispatcher + exceptionHandler) {
            val result = getStartStudiesWidgetUseCase(config)
            when (result) {
                is CourseStudyResultState.Success -> {
                    val data = result.value
                    // Converts each value of the assets map in its iteration order, building a new
                    // mapper for each element.
                    val assets = data.assets.values.map { ChannelAssetDtoToPojoMapper(imageBlockUrlMapper).map(it) }
                    val widgetState = result.getWidgetState(assets)
                    _widgetState.emit(widgetState)
                    // Stores the config with the topic id from the response for later click
                    // events.
                    _configParams.emit(ConfigParams(config, data.topicId))
                }

                is CourseStudyResultState.Failure -> emitError(config, result.mapError())
                else -> {}
            }
        }
    }

    /**
     * Returns the launched Job; a missing config params, config or channel id ends it silently
     * with no event sent.
     */
    fun onVideoClick(asset: ChannelAsset, index: Int) = viewModelScope.launch {
        //Getting config params
        val configParams = _configParams.value ?: return@launch
        val config = configParams.config ?: return@launch
        //Extracting channel id
        val channelId = config.channelId ?: return@launch
        //Copy of additional params
        val additionalParams = additionalParams?.toMutableMap()

        //If user clicked on an other popular video add location in app
        if(widgetState.value is LearnWidgetState.ShowStudyAssets.Other) {
            // Only the copy is changed, so the stored params stay the same for later clicks; if no
            // params were set, nothing is added.
            additionalParams?.put("location_in_app", B2SLocationInApp.OTHER_POPULAR_VIDEOS.eventValue)
        }

        //Sending analytics click study event
        clickStudyAnalyticsManager.trackClickStudyEvent(
            channelId = channelId,
            additionalParams = additionalParams
        )

        //Sending study channels start studying video click event
        val isAnon = isUserAnonymous()
        // Anonymous users are reported as the unauthenticated home widget location, and others as
        // the authenticated one.
        val source =
            if (isAnon) StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED else StudyChannelsLocationInApp.HOME_WIDGET_AUTHED
        // The channel id is sent as the channel name, and every other field is fixed for this
        // widget except index and location.
        studyChannelAnalyticsManager.trackClicked(
            contentSource = ChannelContentSource.HIGH_EDUCATION,
            channelName = channelId,
            channelType = ChannelType.GUIDED,
            index = index,
            config = ChannelContainerConfiguration.ONE_LINE,
            locationInApp = source,
            channelCategory = null,
            channelSection = ChannelContentSource.AUTH_HOME,
            containerId = ContainerIdField.START_STUDYING
        )
    }

    /**
     * Replaces the whole map, and later clicks copy whatever map is set at that moment.
     */
    fun updateAdditionalParams(params: Map<String, String>) {
        additionalParams = params
    }
}
