package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.managers.file.ExternalLocationType
import com.melvivik.sdk.channels.base.managers.file.FileType
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetsStatsDtoToAssetsViewsPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.main.analytics.worksheet.WorksheetDownloadResult
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumDownloadWorkSheetData
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.downloader.FileDownloaderManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.downloader.FileDownloaderQuery
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.AutoEnrollmentManager
import com.melvivik.sdk.channels.main.features.completion.CompletionAction
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the channel content screen. Completion, worksheet downloads and AI tutor access go
 * through sign-in and subscription checks before they take effect.
 */
class ChannelContentViewModel(
    private val freemiumUseCase: FreemiumAsMediatorUseCase,
    private val completionInteractor: CompletionInteractor,
    private val isUserAnonymous: IsUserAnonymousUseCase,
    private val autoEnrollmentManager: AutoEnrollmentManager,
    private val fileDownloaderManager: FileDownloaderManager,
    private val networkConfigProvider: NetworkConfigProvider
) : ViewModel(), DefaultLifecycleObserver {

    private val _assetsViewState: MutableStateFlow<ChannelAssetsViewsPojo>
    private val _oneTimeEvents: MutableSharedFlow<ChannelContentScreenOneTimeEvent>


    private fun brisaBexClickedIntent(config: BrisaBexSheetType?) {
        viewModelScope.launch {
            // Only opening the tutor (non-null config) needs sign-in. Closing with null is always
            // allowed.
            if (isUserAnonymous() && config != null) {
                requestToSignIn(type = ChannelAssetType.AI_TUTOR)
            } else {
                updateBrisaBexVisibility(config)
            }
        }
    }

    private fun autoEnrollmentApplied(intent: ChannelContentIntent.AutoEnrollmentApplied) {
        viewModelScope.launch {
            // Check, then mark, so the snackbar shows at most once per channel id.
            if (autoEnrollmentManager.isAutoEnrollmentShown(lastFetchedChannelId.orEmpty())) return@launch
            autoEnrollmentManager.setAutoEnrollmentShown(lastFetchedChannelId.orEmpty(), true)
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowAutoEnrollmentSnackBar(intent.bookName))
        }
    }

    private fun changeAssetCompletion(intent: ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent) {
        viewModelScope.launch {
            // Only acts in the learn state with content shown. An asset id that is not in the
            // loaded assets does nothing.
            val state = currentState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState ?: return@launch
            val asset = state.data.assets[intent.assetId] ?: return@launch
            // The asset is stored in the state before the anonymous check, so it is kept even when
            // sign-in is requested instead.
            currentState = state.copy(completedAssetId = asset)
            if (isUserAnonymous()) {
                requestToSignIn(asset = asset)
                return@launch
            }
            // Launched separately so setCompleted below does not wait for the sync to finish.
            viewModelScope.launch {
                state.syncAssetCompletion(asset)
            }
            completionInteractor.setCompleted(intent.assetId, CompletionAction.MARKED)
        }
    }

    private fun changeFlowInsideChannel(
        topicId: String?, chapterId: String?,
        assetFlow: MyCourseAssetType, assetId: String?
    ) {
        val state = currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState ?: return
        // chapterId takes precedence over topicId. With both null, nothing matches and the method
        // returns without changing state.
        val newChapterSelection =
            state.currentToc?.chapters?.firstOrNull {
                if (chapterId != null) it.id == chapterId
                else topicId != null && it.topicLinks.contains(topicId)
            } ?: return
        currentState = getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
            state,
            newChapterSelection,
            topicId
        )
        when (assetFlow) {
            MyCourseAssetType.GUIDED -> {
                manageDisplayModeToLearnIntent(false)
                // Only the guided flow scrolls to a specific asset.
                assetId?.let { sendScrollToAssetEvent(it) }
            }

            MyCourseAssetType.EXAM_PREP -> {
                manageDisplayModeToExamPrepIntent(false)
            }

            MyCourseAssetType.EXPLORE -> {
                manageDisplayModeToExploreIntent(false)
            }

            else -> {

            }
        }
    }

    private fun downloadWorksheetForChapter(data: FreemiumDownloadWorkSheetData) {
        viewModelScope.launch {
            // Sent before the download, whatever its outcome.
            sendDownloadClickAnalytics()

            // The CDN URL must end with a slash. For example, chapter "Unit 1", toc 7 and channel
            // 42 give "<cdn>courses/42/worksheets/Unit%201-7.pdf".
            val worksheetUrl: String =
                "${networkConfigProvider.networkConfig.channelsCdnUrl}courses/${lastFetchedChannelId}/worksheets/${Uri.encode(data.chapterTitle)}-${data.tocId}.pdf"


            val result = fileDownloaderManager.downloadFile(
                FileDownloaderQuery(
                    worksheetUrl,
                    ExternalLocationType.DOWNLOADS,
                    FileType.PDF
                )
            )


            // tryEmit does not suspend. It returns false without delivering if the shared flow's
            // buffer has no room.
            if (result != null) {
                _oneTimeEvents.tryEmit(
                    ChannelContentScreenOneTimeEvent.ShowWorksheetSuccessSnackBar(
                        result
                    )
                )
            } else {
                _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowWorksheetFailureSnackBar)
            }
            // A null result counts as failure. This runs after the snackbar event in both cases.
            sendDownloadWorksheetAnalytics(
                if (result != null) WorksheetDownloadResult.SUCCESS else WorksheetDownloadResult.FAILURE
            )
        }
    }

    private fun downloadWorksheetWithSubscriptionValidation(
        intent: ChannelContentIntent.DownloadWorksheetIntent
    ) {
        // The download is passed to freemiumUseCase along with this view model and is not started
        // directly.
        freemiumUseCase(createFreemiumDownloadIntent(intent, this))
    }


    /**
     * A StateFlow emits only when the mapped value differs from the current one.
     */
    internal fun emitAssetsStats(stats: ChannelAssetsStatsDto) = viewModelScope.launch {
        _assetsViewState.emit(
            ChannelAssetsStatsDtoToAssetsViewsPojoMapper.map(stats)
        )

    }
}
