/*
 * Reads the loosely typed params map of a YouTube video asset into typed params, filling absent or
 * wrongly typed fields with empty or null values.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelYoutubeVideoAssetParams

object ChannelYoutubeVideoAssetParamsParser : ChannelAssetParamsParser<ChannelYoutubeVideoAssetParams> {

    override fun parseParams(source: Map<String, Any?>): ChannelYoutubeVideoAssetParams {
        val isSmeApprovalNull = source.isApprovalNull("smeApproved")
        val isPmApprovalNull = source.isApprovalNull("pmApproved")
        val isRnpApprovalNull = source.isApprovalNull("rnpApproved")

        // When at least one flag is present, each missing flag keeps the value parseApproval gives
        // for it; only the all-absent case below overrides them.
        var isSmeApproved = source.parseApproval("smeApproved")
        var isPmApproved = source.parseApproval("pmApproved")
        var isRnpApproved = source.parseApproval("rnpApproved")

        // if none of the approval flags is present, approve the video by default
        if (isSmeApprovalNull && isPmApprovalNull && isRnpApprovalNull) {
            isSmeApproved = true
            isPmApproved = true
            isRnpApproved = true
        }

        val title: String = (source["title"] as? String).orEmpty()
        val creatorId: String? = source["creatorId"] as? String
        // A string duration goes to the string parser and a Double is truncated, so 125.9 becomes
        // 125; any other type, Int or Long included, gives null.
        val duration: Long? = when (val durationValue = source["duration"]) {
            is String -> ChannelAssetStringDurationParser.parseDuration(durationValue)
            is Double -> durationValue.toLong()
            else -> null
        }
        // A missing or non-string url becomes an empty string rather than null.
        val videoSourceUrl: String =
                (source["url"] as? String).orEmpty()

        return ChannelYoutubeVideoAssetParams(
                title = title,
                creatorId = creatorId,
                durationSec = duration,
                url = videoSourceUrl,
                smeApproved = isSmeApproved,
                pmApproved = isPmApproved,
                rnpApproved = isRnpApproved
        )
    }
}
