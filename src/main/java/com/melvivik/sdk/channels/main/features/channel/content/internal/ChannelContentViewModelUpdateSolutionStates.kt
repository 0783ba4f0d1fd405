/*
 * Fills in practice-card solutions for a channel. Each card still showing no solution gets an
 * explanation video, a cached text solution, or one fetched through the view model's use case.
 * Cards are handled in parallel child coroutines under a supervisor scope, so one failing fetch
 * does not cancel the rest. The function returns only after every child finishes. Fetched text is
 * stored in the view model's shared learnTextSolutions map, keyed by asset id.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal suspend fun updateSolutionStates(
    practiceCardStates: Map<ChannelAsset, MutableStateFlow<PracticeCardState>>,
    model: ChannelContentViewModel,
    channelId: String
): Unit = supervisorScope {
    practiceCardStates.map { (asset, stateFlow) ->
        launch {
            val solutionState = stateFlow.value?.solutionState
            // Only cards in the None state are touched, and cards already in any other solution
            // state are skipped.
            when (solutionState) {
                PracticeSolutionState.None -> {
                    val videoSolution =
                        PracticeCardState.findExplanationVideoAsset(
                            asset,
                            model._practiceVideoSolutions
                        )

                    // Priority is a video first, then cached text, then a fresh load.
                    val newSolutionState = when {
                        videoSolution != null -> PracticeSolutionState.Video(videoSolution)

                        else -> {
                            val textSolution = model.learnTextSolutions[asset.id]
                            if (textSolution != null) {
                                PracticeSolutionState.TextSolution(textSolution)
                            } else {
                                // Show the loading state while the textual solution is fetched
                                stateFlow.emit(
                                    stateFlow.value.copyState(
                                        PracticeSolutionState.TextSolutionLoading
                                    )
                                )
                                val solution = model.loadMSQTextualSolutionUseCase(
                                    channelId,
                                    asset.id
                                )
                                if (solution != null) {

                                    model.learnTextSolutions[asset.id] = solution
                                    PracticeSolutionState.TextSolution(solution)
                                } else {

                                    // A null load drops the card back to None, replacing the
                                    // loading state, so a later call tries the fetch again.
                                    PracticeSolutionState.None
                                }
                            }
                        }
                    }
                    // The value is read again after the possible suspending load instead of
                    // reusing the earlier snapshot.
                    stateFlow.emit(stateFlow.value.copyState(newSolutionState))
                }

                else -> {}
            }
        }
    }
}
