/*
 * Builds info-block ChannelAsset objects from raw parameter maps. The asset type picks the parser:
 * text blocks go to a shared singleton parser, and images go to an image parser owned by this
 * instance that holds the optional URL mapper. Any other type gets null params, while id, type and
 * contentType are copied as given.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams

internal class ChannelInfoBlockAssetCreator(
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper?
) {

    /**
     * Built once per creator, so the URL mapper passed to the constructor is reused for every
     * image asset this instance makes.
     */
    private val imageBlockParser = ChannelInfoBlockImageBlockAssetParamsParsers(imageBlockUrlMapper)

    private fun parseParams(type: ChannelAssetType, params: Map<String, Any?>): ChannelBasicAssetParams? {
        // Only TEXT_BLOCK and IMAGE have parsers; any other type returns null instead of failing.
        return when (type) {
            ChannelAssetType.TEXT_BLOCK -> {
                ChannelInfoBlockTextBlockAssetParamsParsers.parseParams(params)
            }
            ChannelAssetType.IMAGE -> {
                imageBlockParser.parseParams(params)
            }
            else -> null
        }
    }

    fun createInfoBlockAsset(
        id: String,
        type: ChannelAssetType,
        params: Map<String, Any?>? = null,
        contentType: ChannelAssetContentType? = null
    ): ChannelAsset {
        // When params is null, parseParams is not called. A non-null map for an unsupported type
        // also gives null params.
        val parsedParams = if (params != null) {
            parseParams(type, params)
        } else {
            null
        }
        return ChannelAsset(
            id = id,
            type = type,
            params = parsedParams,
            contentType = contentType
        )
    }
}
