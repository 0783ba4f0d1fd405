/*
 * Extracts concept asset params from a raw map. It uses the shared duration fallback and sets all
 * three approval flags to true when all are absent.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConceptAssetParams

internal object ChannelConceptAssetParamsParser :
    ChannelAssetParamsParser<ChannelConceptAssetParams> {

    /**
     * All three null checks are taken before any flag is parsed, so the defaulting test below sees
     * the source map's state.
     */
    override fun parseParams(source: Map<String, Any?>): ChannelConceptAssetParams {
        val smeApprovalIsNull = source.isApprovalNull("smeApproved")
        val pmApprovalIsNull = source.isApprovalNull("pmApproved")
        val rnpApprovalIsNull = source.isApprovalNull("rnpApproved")

        var smeApproved = source.parseApproval("smeApproved")
        var pmApproved = source.parseApproval("pmApproved")
        var rnpApproved = source.parseApproval("rnpApproved")

        // If all three checks report null, every flag is true. A single present approval leaves
        // all three as parsed.
        if (smeApprovalIsNull && pmApprovalIsNull && rnpApprovalIsNull) {
            smeApproved = true
            pmApproved = true
            rnpApproved = true
        }

        // Unlike title, which defaults to "", description stays null when it is missing or is not
        // a String.
        return ChannelConceptAssetParams(
            title = source["title"] as? String ?: "",
            description = source["description"] as? String,
            durationSec = (source["duration"] as? String)?.let { durationString ->
                ChannelAssetStringDurationParser.parseDuration(durationString)
            } ?: (source["duration"] as? Double)?.toLong(),
            smeApproved = smeApproved,
            pmApproved = pmApproved,
            rnpApproved = rnpApproved
        )
    }
}
