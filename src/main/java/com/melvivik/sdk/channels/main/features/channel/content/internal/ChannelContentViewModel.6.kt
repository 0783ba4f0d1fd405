package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegate
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.common.viewmodels.doBackground
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChannelContentViewModel(
    private val channelRepository: PearsonChannelsRepository,
    private val commonAnalyticsMediator: ChannelContentScreenCommonEventsAnalyticsMediator,
    private val completionInteractor: CompletionInteractor,
    private val isUserAnonymous: IsUserAnonymousUseCase,
    private val tocSelectionBookmarksDelegate: TOCSelectionBookmarksDelegate,
    private val channelMapper: ChannelDtoToPojoMapper,
) : ViewModel(), e_2 {
    companion object {
        private const val TAG = "ChannelContentViewModel"
    }

    // region Init

    var lastInitIntent: ChannelContentIntent.IntentForChannelFirstInit? = null
        private set

    // endregion

    private fun initWithChannelId(
        channelId: String?,
        locationInApp: StudyChannelsLocationInApp?,
        locationInAppTrackerValue: String? = null,
        params: ChannelContentLauncherStudyScreenOptionalParams? = null,
        deepLinkParams: Map<String, String>?,
        studyAssetParams: BackToSchoolChannelContentLauncherParams? = null,
        enrollmentTocId: String? = null,
        bookConfig: BookConfig? = null,
    ) {
        var paramsToUse = params
        // The topic in focus is read from the state before any reload starts, so a reload of a
        // screen that already shows data can bring back the same chapter.
        var currentChapterTopic: ChannelTopic? =
            (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.topicOnFocusInToc
        // A null or blank id fails at once, before the visit is recorded or anything is loaded.
        if (channelId.isNullOrBlank()) {
            setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedWithNoChannelId)
            return
        }

        // The visit is recorded in its own coroutine and is not awaited, so loading does not wait
        // for it.
        viewModelScope.launch {
            tocSelectionBookmarksDelegate.setChannelHasVisited(channelId)
        }

        fun onLoad(
            channelDto: ChannelDto,
            state: ChannelContentScreenState,
            isLoggedIn: Boolean,
        ) {
            val channel = channelDto.copy(channelId).run {
                channelMapper.map(this)
            }

            commonAnalyticsMediator.initMediator(ChannelContentScreenCommonEventsAnalyticsMediator.AnalyticsMediatorInitParams(channel))

            // Stays null when no toc id equals enrollmentTocId, which includes every case where no
            // enrollment toc id was found.
            val toc = channel.tocs.entries.firstOrNull { (_, tocValue) ->
                tocValue.id == enrollmentTocId
            }?.value

            commonAnalyticsMediator.braze.trackLastVisitedChannelCustomAttributes(channel.id, channel.details.title)

            completionInteractor.setUpInteractor(viewModelScope, channel.id, ChannelType.GUIDED, ::showCompletionSnackBar)

            // Failures while finishing the setup move the screen into the failed state
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedState(throwable))
            }
            // The rest of the setup runs on the IO dispatcher, and any exception it throws turns
            // into the failed state through the handler above.
            viewModelScope.launch(exceptionHandler + Dispatchers.IO) {
                onLoadAfterSetup(
                    bookConfig,
                    channelId,
                    currentChapterTopic,
                    channel,
                    state,
                    locationInApp,
                    paramsToUse,
                    deepLinkParams,
                    locationInAppTrackerValue,
                    isLoggedIn,
                    toc,
                    studyAssetParams,
                )
            }
        }

        fun loadChannelsPlusLearners(
            onFailure: suspend (Throwable) -> Boolean,
        ) {
            // A failure in getChannel, or in the part of onLoad that runs in this coroutine, goes
            // to onFailure; its Boolean result is ignored here.
            viewModelScope.launch {
                try {
                    val channelDto = channelRepository.getChannel(channelId)
                    onLoad(channelDto, currentState, !isUserAnonymous())
                } catch (e: Throwable) {
                    onFailure(e)
                }
            }
        }

        // Picks the launcher params from the course whose name matches the channel id
        fun updateChannels(channels: ChannelsMap) {
            // If no course name equals channelId, this throws, which makes the background job
            // finish with a non-null cause.
            channels.allCourses.firstOrNull {
                it.courseName == channelId
            }?.let {
                // This var is captured by onLoad, and the channel loads only after this job
                // completes, so the launcher params passed on are the ones chosen here.
                paramsToUse = ChannelContentLauncherStudyScreenOptionalParams(it.channelCategory)
            }
                ?: run {
                    throw Exception()
                }
        }

        // With explicit params the course lookup is skipped and the channel loads straight away.
        if (params != null) {
            loadChannelsPlusLearners {
                setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedState(it))
                true
            }
        } else {
            // The channel always loads once this job completes, whether it succeeded, failed or
            // was cancelled.
            doBackground(
                channelRepository.getHighEducationChannels(),
                onSuccess = ::updateChannels,
                onError = ::updateChannels,
                onCancelled = {},
                publisher = TAG,
            ).invokeOnCompletion { cause ->
                loadChannelsPlusLearners {
                    // If the course lookup failed, its cause is reported instead of the channel
                    // load error.
                    setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedState(cause ?: it))
                    true
                }
            }
        }
    }

    fun invokeLastInitIntent(shouldGetEnrollmentFromLocal: Boolean = false) {
        viewModelScope.launch {
            // Anonymous users never get an enrollment toc id.
            val enrollmentTocId = if (isUserAnonymous()) {
                null
            } else {
                getTocIdForEnrollment(shouldGetEnrollmentFromLocal)
            }

            // True whenever both the last intent and its locationInApp are set. This includes
            // intent types that match no branch below, which do nothing but still count as
            // accepted.
            val accepted = lastInitIntent?.run {
                locationInApp?.let { location ->
                    val initIntent = lastInitIntent
                    when (initIntent) {
                        is ChannelContentIntent.InitChannelIntent -> {
                            initWithChannelId(
                                channelId = initIntent.channelId,
                                locationInApp = location,
                                params = initIntent.params,
                                deepLinkParams = initIntent.deepLinkParams,
                                studyAssetParams = initIntent.studyAssetParams,
                                enrollmentTocId = enrollmentTocId,
                                bookConfig = initIntent.bookConfig,
                            )
                        }

                        is ChannelContentIntent.ChannelContentDeeplinkIntent -> {
                            // Deep links carry no study asset params or book config.
                            initWithChannelId(
                                channelId = initIntent.channelId,
                                locationInApp = location,
                                locationInAppTrackerValue = initIntent.locationInAppTrackerValue,
                                params = initIntent.params,
                                deepLinkParams = initIntent.deepLinkParams,
                                studyAssetParams = null,
                                enrollmentTocId = enrollmentTocId,
                                bookConfig = null,
                            )
                        }

                        else -> {}
                    }
                }
                    ?.run { true }
            } ?: false

            // The error state is set only when there was no intent or no location.
            accepted.takeIf {
                !it
            }?.run {
                updateStateWithLocationWrongError()
            }
        }
    }

    private fun updateStateWithLocationWrongError() {
        ChannelContentScreenState.LoadingChannelContentFailedWithFurtherCloseState(
            IllegalArgumentException("Intent.location in app are not provided"),
        ).let {
            setCurrentState(it)
        }
    }
}
