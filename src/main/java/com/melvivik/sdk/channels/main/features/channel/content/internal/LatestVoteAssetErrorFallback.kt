package com.melvivik.sdk.channels.main.features.channel.content.internal

// Any failure while collecting the latest vote stats is treated as handled
internal suspend fun ChannelContentViewModel.latestVoteAssetErrorFallback(e: Throwable): Boolean {
    // e is never read, so every throwable, including cancellation, gets true.
    return true
}
