/*
 * Dispatches the channel-id-not-found SDK event only when the given state is the
 * channel-may-not-exist error; other states emit nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

private suspend fun ChannelContentViewModel.notifyChannelIdNotFound(
    state: ChannelContentScreenState,
) {
    if (state is ChannelContentScreenState.ChannelMayNotExistErrorState) {
        eventDispatcher.emit(ChannelsSdkEvent.GotChannelIdNotFoundError)
    }
}
