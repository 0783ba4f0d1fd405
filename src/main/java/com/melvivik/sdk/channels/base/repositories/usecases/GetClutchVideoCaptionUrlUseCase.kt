/*
 * Builds the Uri of a .vtt caption file for one video asset on the channels CDN. invoke reads the
 * CDN base URL from the network config on each call, hands it to buildUrl and parses the result.
 */
package com.melvivik.sdk.channels.base.repositories.usecases

import android.net.Uri
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider

class GetClutchVideoCaptionUrlUseCase(private val networkConfigProvider : NetworkConfigProvider) {

    private fun buildUrl(channelsCdnUrl : String, assetId: String, channelId: String, isProCourse: Boolean) : String{
        // Pro courses use the videos folder, others transcripts; channelId "c1", assetId "a9" and
        // false give "courses/c1/transcripts/a9.vtt".
        val urlPath = if (isProCourse) "courses/$channelId/videos/$assetId.vtt" else "courses/$channelId/transcripts/$assetId.vtt"
        // No separator is added, so channelsCdnUrl must already end with a slash.
        val urlAppendedWithDomain = channelsCdnUrl + urlPath
        return urlAppendedWithDomain
    }

    operator fun invoke(channelId: String, assetId : String, isProCourses: Boolean) : Uri {
        val uriAfterPackageNameIsAppended = Uri.parse(
            buildUrl(
                networkConfigProvider.networkConfig.channelsCdnUrl,
                assetId,
                channelId,
                isProCourse = isProCourses
            )
        )
        return uriAfterPackageNameIsAppended
    }
}
