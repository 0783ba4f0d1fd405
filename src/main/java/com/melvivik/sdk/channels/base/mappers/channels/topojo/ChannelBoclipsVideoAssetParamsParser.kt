/*
 * Builds Boclips video asset params from a loosely typed map. Text fields are read by cast with
 * defaults, and the URL is passed through parseVideoUrl. The three approval flags are resolved
 * together: they all become true when every one is reported null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBoclipsVideoAssetParams

internal object ChannelBoclipsVideoAssetParamsParser :
    ChannelAssetParamsParser<ChannelBoclipsVideoAssetParams> {

    /**
     * The null checks run before parsing so the later step can tell absent approvals apart from
     * parsed ones.
     */
    override fun parseParams(source: Map<String, Any?>): ChannelBoclipsVideoAssetParams {
        val smeApprovalIsNull = source.isApprovalNull("smeApproved")
        val pmApprovalIsNull = source.isApprovalNull("pmApproved")
        val rnpApprovalIsNull = source.isApprovalNull("rnpApproved")

        var smeApproved = source.parseApproval("smeApproved")
        var pmApproved = source.parseApproval("pmApproved")
        var rnpApproved = source.parseApproval("rnpApproved")

        // A map holding only pmApproved keeps all three parsed values, with none forced to true.
        if (smeApprovalIsNull && pmApprovalIsNull && rnpApprovalIsNull) {
            smeApproved = true
            pmApproved = true
            rnpApproved = true
        }

        // thumbUrl and creatorId stay nullable, while title defaults to "" and isFree to false. A
        // missing url hands "" to parseVideoUrl. A duration of 30.7 as a Double yields 30.
        return ChannelBoclipsVideoAssetParams(
            title = source["title"] as? String ?: "",
            thumbnailUrl = source["thumbUrl"] as? String,
            creatorId = source["creatorId"] as? String,
            durationSec = (source["duration"] as? String)?.let { durationString ->
                ChannelAssetStringDurationParser.parseDuration(durationString)
            } ?: (source["duration"] as? Double)?.toLong(),
            isFree = source["isFree"] as? Boolean ?: false,
            url = parseVideoUrl(source["url"] as? String ?: ""),
            smeApproved = smeApproved,
            pmApproved = pmApproved,
            rnpApproved = rnpApproved
        )
    }
}
