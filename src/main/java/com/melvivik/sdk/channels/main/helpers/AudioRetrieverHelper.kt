/*
 * Contract for building an audio asset's URL from channel and asset ids.
 */
package com.melvivik.sdk.channels.main.helpers

internal interface AudioRetrieverHelper {

    fun getAudioUrl(channelId: String, assetId: String): String
}
