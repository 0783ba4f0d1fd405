/*
 * Reads text block params from a raw map: the rich text, a heading or paragraph tag, and an
 * optional seoUrl.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBlockAssetType

internal object ChannelInfoBlockTextBlockAssetParamsParsers : ChannelAssetParamsParser<ChannelTextBlockAssetParams> {

    /**
     * Only the tags "p", "h2" and "h3" are known; any other tag, such as "h1", or a missing tag
     * gives a null type.
     */
    private fun parseType(type: String?): ChannelTextBlockAssetType? {
        return when (type) {
            "p" -> ChannelTextBlockAssetType.P
            "h2" -> ChannelTextBlockAssetType.H2
            "h3" -> ChannelTextBlockAssetType.H3
            else -> null
        }
    }

    override fun parseParams(source: Map<String, Any?>): ChannelTextBlockAssetParams {
        // A missing or non-String rtext becomes an empty string, so rText is never null.
        val text = source["rtext"] as? String ?: ""
        val type = parseType(source["type"] as? String)
        val seoUrl = source["seoUrl"] as? String
        return ChannelTextBlockAssetParams(
            rText = text,
            type = type,
            seoUrl = seoUrl
        )
    }
}
