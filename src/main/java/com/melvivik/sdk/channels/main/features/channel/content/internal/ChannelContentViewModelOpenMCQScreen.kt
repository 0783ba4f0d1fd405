package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData

private suspend fun ChannelContentViewModel.openMCQScreen(
    data: AiMcqData,
    channelId: String,
) {
    val event = ChannelContentScreenOneTimeEvent.OpenMCQScreen(
        data,
        channelId = channelId
    )
    // The MCQ screen is opened through a one-time event rather than through stored screen state.
    _oneTimeEvents.emit(event)
}
