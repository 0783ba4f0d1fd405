/*
 * Stores and reads a required delta in milliseconds through suspending calls.
 */
package com.melvivik.sdk.channels.base.repositories.channels

interface AssetCountViewingGapDurationRepository {

    suspend fun setCurrentRequiredDeltaMs(newDelta: Long)
    suspend fun getCurrentRequiredDeltaMs(): Long

}
