package com.melvivik.sdk.channels.main.features.channel.content.internal

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class ShowChannelContentScrollCoroutine(
        private val job : Ref.ObjectRef<Job?>,
        private val viewModel : ChannelContentViewModel,
        private val id : String?
) {
    suspend fun run() {
        // Joins any pending job first, so scrolling follows its work.
        job.element?.join()
        viewModel.sendScrollToAssetEvent(id)
    }
}
