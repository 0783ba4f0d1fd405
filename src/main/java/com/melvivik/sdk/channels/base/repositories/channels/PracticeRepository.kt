/*
 * Declares a suspend lookup of an asset's text solution within a channel, returning a nullable
 * string.
 */
package com.melvivik.sdk.channels.base.repositories.channels

interface PracticeRepository {
    suspend fun getTextSolution(channelId: String, assetId: String): String?
}
