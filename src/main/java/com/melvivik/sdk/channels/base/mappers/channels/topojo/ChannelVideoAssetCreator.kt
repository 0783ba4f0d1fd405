/*
 * Builds a ChannelAsset from an id, a type and optional raw params, content type and creator. The
 * raw params map goes to the parser chosen by the asset type, and the parsed result, or null, is
 * stored on the asset.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator

object ChannelVideoAssetCreator {

    private fun parseParams(
            type: ChannelAssetType,
            params: Map<String, Any?>
    ): ChannelBasicAssetParams? {
        // Only the four video types have a parser; every other type gets null params even when a
        // map is supplied.
        return when (type) {
            ChannelAssetType.PEARSON_VIDEOS -> ChannelPearsonVideoAssetParamsParser.parseParams(source = params)
            ChannelAssetType.YOUTUBE -> ChannelYoutubeVideoAssetParamsParser.parseParams(source = params)
            ChannelAssetType.BOCLIPS -> ChannelBoclipsVideoAssetParamsParser.parseParams(source = params)
            ChannelAssetType.VIDEO_STREAM -> ChannelClutchVideoAssetParamsParser.parseParams(source = params)
            else -> null
        }
    }

    fun createVideoAsset(
            id: String,
            type: ChannelAssetType,
            params: Map<String, Any?>? = null,
            contentType: ChannelAssetContentType? = null,
            channelCreator: ChannelCreator? = null
    ): ChannelAsset {
        // A null map skips parsing, so an asset ends up with null params either when no map is
        // given or when its type has no parser.
        val assetParams = params?.let { parseParams(type = type, params = it) }
        return ChannelAsset(
                id = id,
                type = type,
                params = assetParams,
                contentType = contentType,
                creator = channelCreator
        )
    }
}
