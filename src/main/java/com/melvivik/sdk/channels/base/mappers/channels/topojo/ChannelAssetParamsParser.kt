/*
 * Defines how a raw params map becomes a typed params object, and gives type-specific parsers
 * shared helpers for video URLs and approval entries.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBasicAssetParams
import com.melvivik.sdk.channels.base.utils.extensions.replaceUsingRegex

/**
 * Parses channel asset params, based on response.
 * @param T ChannelAssetParams based class.
 *
 * Will be called based on the ChannelAssetType (see [ChannelAssetFactory] for further details)
 */
internal interface ChannelAssetParamsParser<T : ChannelBasicAssetParams> {

    companion object {
        const val DEFAULT_VALUE_TITLE = ""
        const val DEFAULT_VALUE_URL = ""
        const val FREEMIUM_IS_FREE_FLAG = "isFree"

        const val APPROVAL_PM_ENTRY_NAME = "pmApproved"
        const val APPROVAL_SME_ENTRY_NAME = "smeApproved"
        const val APPROVAL_RNP_ENTRY_NAME = "rnpApproved"

        const val APPROVAL_TRUE_VALUE = "approved"
    }

    fun parseParams(source: Map<String, Any?>): T?

    fun parseVideoUrl(url: String): String =
        if (!url.startsWith("https"))
            /**
             * Only URLs not starting with "https" go through replaceUsingRegex with the pair
             * "http" to "https".
             */
            url.replaceUsingRegex("http" to "https") else url


    /**
     * True when the entry is missing, is not a map or has no "val"; parseApproval returns false in
     * those cases too, so only this tells an absent approval from a rejected one.
     */
    fun Map<String, Any?>.isApprovalNull(entryName: String) =
        (this[entryName] as? Map<*, *>)?.get("val") == null

    fun Map<String, Any?>.parseApproval(entryName: String) =
        (this[entryName] as? Map<*, *>)?.get("val") == APPROVAL_TRUE_VALUE
}
