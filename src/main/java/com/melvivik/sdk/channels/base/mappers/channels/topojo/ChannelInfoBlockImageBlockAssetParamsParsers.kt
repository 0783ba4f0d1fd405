/*
 * Reads an image block's URL from a raw map and rewrites it through the optional URL mapper into
 * the final image URL.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelImageBlockAssetParams

internal class ChannelInfoBlockImageBlockAssetParamsParsers(
    private val imageBlockUrlMapper: ImageBlockContentTypeUrlMapper?
) : ChannelAssetParamsParser<ChannelImageBlockAssetParams> {

    override fun parseParams(source: Map<String, Any?>): ChannelImageBlockAssetParams {
        val url = source["url"] as? String
        // The result becomes an empty string when the url key is missing or not a String, or when
        // no mapper was given.
        val actualUrl = url?.let { imageBlockUrlMapper?.toActualImageUrl(it) } ?: ""
        return ChannelImageBlockAssetParams(actualUrl)
    }
}
