package com.melvivik.sdk.channels.main.features.asset.video.internal

/**
 * A suspend error predicate that returns true for any Throwable.
 */
internal suspend fun assetStatsErrorHandler(it: Throwable): Boolean = true
