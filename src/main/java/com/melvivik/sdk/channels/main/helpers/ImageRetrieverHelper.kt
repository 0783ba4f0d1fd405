/*
 * Declares how a channel id is turned into the URL of its grid image.
 */
package com.melvivik.sdk.channels.main.helpers

interface ImageRetrieverHelper {
    fun getGridImageUrl(channelId: String): String
}
