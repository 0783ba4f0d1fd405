package com.melvivik.sdk.channels.main.features.channel.content.internal

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class ShowChannelContentJobCoroutine(
        private val job : Ref.ObjectRef<Job?>,
        private val viewModel : ChannelContentViewModel,
        private val newState : ChannelContentScreenState
) {
    suspend fun run() {
        // Waits for any pending job first. A newState of any other type makes the cast throw.
        job.element?.join()
        viewModel.updateTopicPracticeCardStates(newState as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState)
    }
}
