/*
 * Sets a practice-card flow to the next multiple-choice card state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import kotlinx.coroutines.flow.MutableStateFlow

private suspend fun ChannelContentViewModel.emitMultipleChoiceCardState(
    currentCardState: MutableStateFlow<PracticeCardState>,
    nextCardState: PracticeCardState.MultipleChoicePracticeCardState,
) {
    // StateFlow ignores a value equal to the current one, notifying no collector.
    currentCardState.emit(nextCardState)
}
