/*
 * Creates a ChannelAsset whose raw params are turned into typed params only for the CONCEPT type.
 * Every other type produces an asset without params.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator

object ChannelConceptAssetCreator {

    fun createConceptAsset(id: String, type: ChannelAssetType,
            params: Map<String, Any?>? = null,
            contentType: ChannelAssetContentType? = null,
            channelCreator: ChannelCreator? = null): ChannelAsset {
        // A null map skips parsing entirely and leaves basicParams null.
        val basicParams = params?.let { parseParams(type, it) }
        // creator is the only named argument, and the rest follow the constructor's positional
        // order.
        return ChannelAsset(id, type, basicParams, contentType, creator = channelCreator)
    }

    /**
     * Returns null for every type except CONCEPT, so an AUDIO type here produces an asset with no
     * parsed params.
     */
    private fun parseParams(type: ChannelAssetType,
                            params: Map<String, Any?>): ChannelBasicAssetParams? =
        when (type) {
            ChannelAssetType.CONCEPT -> ChannelConceptAssetParamsParser.parseParams(params)

            else                     -> null
        }
}
