/*
 * Connects the channel screens to a completion repository: it records selected answers, resets
 * them, refreshes chapter completion info and marks assets completed, each in a coroutine on the
 * scope given to setUpInteractor. setUpInteractor has to run first; until then most methods return
 * without doing anything, and passAnalyticsParams throws CompletionInteractorInitException. Video
 * playback marks an asset watched once 80% of its duration has passed. After each completion
 * request the listener learns whether the section was finished. An analytics event is then sent
 * from the params stored by passAnalyticsParams.
 */
package com.melvivik.sdk.channels.main.features.completion

import android.util.Log
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.repositories.channels.completion.AssetCompleteData
import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.ResetAnswerAnalyticsManager
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class CompletionInteractorImpl constructor(
    private val repository: CompletionAssetsRepository,
    private val completionAnalyticsManager: CompletionAnalyticsManager,
    private val resetAnswerAnalyticsManager: ResetAnswerAnalyticsManager
) : CompletionInteractor {

    companion object {

        private const val TAG = "CompletionInteractor"

        private const val LOG_ENABLED = false
    }

    /**
     * Shared by every launch below; it logs the message and stack trace of any failure passed to
     * it, such as CompletionInteractorInitException.
     */
    private val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e(TAG, throwable.message.toString(), throwable)
    }

    /**
     * Comes straight from the repository, so per-asset completion info keyed by asset id is owned
     * there, not here.
     */
    override val assetsInfoState: StateFlow<Map<String, CompletionAssetInfoDto>> = repository.assetsInfoState

    private var initComplete = false
    private var coroutineScope: CoroutineScope? = null
    private var channelId: String? = null
    /**
     * Holds the lowercased ChannelType name, not the enum, because that string is what
     * setCompleted sends in AssetCompleteData.
     */
    private var channelFlow: String? = null
    private var onCompleteListener: ((Boolean) -> Unit)? = null
    /**
     * Stays null until passAnalyticsParams runs; while it is null, sendPlaEvent and resetAnswer
     * send no analytics.
     */
    private var analyticsParams: AssetCompletionAnalyticsParams? = null

    override fun setUpInteractor(
        coroutineScope: CoroutineScope,
        channelId: String,
        channelFlow: ChannelType,
        onCompleteListener: (Boolean) -> Unit
    ) {
        this.coroutineScope = coroutineScope
        this.channelId = channelId
        // For example, ChannelType.GUIDED is stored as "guided".
        this.channelFlow = channelFlow.name.lowercase()
        this.onCompleteListener = onCompleteListener
        // validateInitializing checks this flag.
        initComplete = true
        logInteractorStep("Interactor are set up")
    }

    override fun onPlaybackSecondHasChanged(playback: PlaybackSecondHasChanged) {
        val assetId = playback.asset.id
        // Once the repository reports the asset completed, later playback ticks are ignored, so
        // the completion request is not resent every second.
        val completed = assetsInfoState.value[assetId]?.completed == true
        if (completed) return

        // Without a known duration, no percentage is checked.
        playback.durationSec?.also { duration ->
            if (checkIf80PercentPassed(playback.newSecond, duration.toLong())) {
                setCompleted(assetId, CompletionAction.WATCHED)
            }
        }
    }

    override fun passAnalyticsParams(completionData: AssetCompletionAnalyticsParams) {
        // Unlike the other methods, this throws on the caller's thread when setup has not run.
        validateInitializing()
        this.analyticsParams = completionData
    }

    override fun setCompleted(assetId: String, completionAction: CompletionAction) {
        // Before setup these are null, so the call returns quietly.
        val channelId = channelId ?: return
        val channelFlow = channelFlow ?: return
        coroutineScope?.launch(handler) {
            validateInitializing()

            val data = AssetCompleteData(channelId, assetId, channelFlow)
            // The repository answers whether completing this asset also completed its section.
            val isSectionCompleted = repository.setCompleted(data)

            // Notifies the listener whether the section is completed
            onCompleteListener?.invoke(isSectionCompleted)

            // MARKED becomes COMPLETED while the section stays open, and WATCHED keeps its label.
            // If the section completed, the given action passes through; for example, MARKED with
            // true stays MARKED.
            val action = if (!isSectionCompleted && completionAction != CompletionAction.WATCHED) {
                CompletionAction.COMPLETED
            } else {
                completionAction
            }

            sendPlaEvent(isSectionCompleted, action, channelId)
        }
    }

    override fun selectAnswer(type: ChannelType, assetId: String, answerId: String) {
        val channelId = channelId ?: return
        // Other channel types don't record answers
        val flow = when (type) {
            ChannelType.GUIDED, ChannelType.PRACTICE -> "guided"
            ChannelType.EXPLORE -> "explore"
            // The when is an expression over the enum, so any new ChannelType constant will not
            // compile until it is given a flow here.
            ChannelType.HYBRID, ChannelType.MY_COURSE, ChannelType.FLASHCARDS, ChannelType.BRISABEX -> return
        }
        coroutineScope?.launch(handler) {
            validateInitializing()
            repository.selectAnswer(channelId, flow, assetId, answerId)
        }
    }

    override fun resetAnswer(chapter: ChannelTocChapter, assetId: String) {
        // Copying the fields to locals lets the null check smart-cast them and fixes their values
        // for the launched coroutine.
        val localChannelId = channelId
        val coroutineScope = coroutineScope
        if (localChannelId == null || coroutineScope == null) return

        coroutineScope.launch(handler) {
            validateInitializing()

            repository.resetAnswer(localChannelId, assetId)

            // PLA
            analyticsParams?.let {
                // This uses the chapter passed in, not the chapter held in the stored params.
                resetAnswerAnalyticsManager.trackResetAnswer(
                    channelId = localChannelId,
                    channelTopicTitle = it.channelTopicTitle,
                    assetType = it.assetType,
                    asset = it.asset,
                    channelType = it.channelType,
                    chapterTitle = chapter.title,
                    section = it.section
                )
            }
        }
    }

    /**
     * Returns null when there is no scope. The channel id is read when the coroutine runs, not
     * when the method is called.
     */
    override fun updateChapterAssetsInfo(tocId: String, chapterId: String): Job? = coroutineScope?.launch(handler) {
        val localChannelId = channelId ?: return@launch
        validateInitializing()
        repository.updateChapterAssetsInfo(localChannelId, tocId, chapterId)
    }

    /**
     * 48 seconds of 60 gives 80.0 and passes; 47.9 gives 79.8 and does not; a zero duration never
     * passes.
     */
    private fun checkIf80PercentPassed(newSecond: Float, duration: Long): Boolean {
        val percent = if (duration != 0L) {
            (newSecond * 100.0) / duration
        } else {
            0.0
        }
        return percent >= 80.0
    }

    private fun validateInitializing() {
        if (!initComplete) throw CompletionInteractorInitException()
        if (this.channelId == null) throw CompletionInteractorInitException()
    }

    /**
     * Evaluates to null when no analytics params are stored.
     */
    private fun sendPlaEvent(
        isSectionCompleted: Boolean,
        action: CompletionAction,
        channelId: String,
    ) = analyticsParams?.let {
        // A practice channel whose section stays open is reported as a reset-answer event. Its
        // chapter title is empty when the params have no chapter.
        if (it.channelType == ChannelType.PRACTICE && !isSectionCompleted) {
            resetAnswerAnalyticsManager.trackResetAnswer(
                channelId = channelId,
                channelTopicTitle = it.channelTopicTitle,
                assetType = it.assetType,
                asset = it.asset,
                channelType = it.channelType,
                chapterTitle = it.chapter?.title.orEmpty(),
                section = it.section,
            )
        } else {
            completionAnalyticsManager.trackCompletion(action, channelId, it)
        }
    }

    private fun logInteractorStep(message: String) {
        // LOG_ENABLED is a false constant, so step messages are dropped.
        if (!LOG_ENABLED) return
        val stepMessage = "step: $message"
        Log.d(TAG, stepMessage)
    }
}
