/*
 * Builds practice ChannelAsset objects, picking a params parser from the asset type. Multiple
 * choice and simple question types get parsed params, any other type gets null, and the reference
 * textbooks are attached unchanged.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.RefTexbook

internal object ChannelPracticeAssetCreator {

    /**
     * Both parsers are singletons with no state, so this object needs no setup before use.
     */
    private fun parseParams(type: ChannelAssetType, params: Map<String, Any?>): ChannelBasicAssetParams? {
        return when (type) {
            ChannelAssetType.MULTIPLE_CHOICE -> {
                ChannelPracticeMultipleChoiceParamsParser.parseParams(params)
            }
            ChannelAssetType.SIMPLE_QUESTIONS -> {
                ChannelPracticeSimpleQuestionParamsParser.parseParams(params)
            }
            else -> null
        }
    }

    fun createPracticeAsset(
        id: String,
        type: ChannelAssetType,
        params: Map<String, Any?>? = null,
        contentType: ChannelAssetContentType? = null,
        refTextbooks: List<RefTexbook>? = null
    ): ChannelAsset {
        // Parsing only runs when a params map is given. For other types, a given map is dropped,
        // while contentType and refTextbooks are still passed through.
        val parsedParams = if (params != null) {
            parseParams(type, params)
        } else {
            null
        }
        return ChannelAsset(
            id = id,
            type = type,
            params = parsedParams,
            contentType = contentType,
            refTextbooks = refTextbooks
        )
    }
}
