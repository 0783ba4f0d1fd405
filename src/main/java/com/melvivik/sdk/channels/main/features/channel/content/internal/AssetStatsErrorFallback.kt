package com.melvivik.sdk.channels.main.features.channel.content.internal

// Any failure while collecting asset stats is treated as handled
internal suspend fun ChannelContentViewModel.assetStatsErrorFallback(e: Throwable): Boolean {
    // e is never read, so every throwable, including cancellation, gets true.
    return true
}
