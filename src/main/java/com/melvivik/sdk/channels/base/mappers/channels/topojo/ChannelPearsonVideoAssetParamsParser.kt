/*
 * Reads video asset params from a raw map: three approval flags, title, thumbnail, creator,
 * duration, free flag and URL. Missing values fall back to defaults, and the duration may arrive
 * either as a string or as a number.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams

internal object ChannelPearsonVideoAssetParamsParser : ChannelAssetParamsParser<ChannelPearsonVideoAssetParams> {

    override fun parseParams(source: Map<String, Any?>): ChannelPearsonVideoAssetParams {

        // The null checks are taken before any override, so the all-null test below looks at the
        // raw map and not at the parsed values.
        val isSmeApprovalNull = source.isApprovalNull("smeApproved")
        val isPmApprovalNull = source.isApprovalNull("pmApproved")
        val isRnpApprovalNull = source.isApprovalNull("rnpApproved")

        var isSmeApproved = source.parseApproval("smeApproved")
        var isPmApproved = source.parseApproval("pmApproved")
        var isRnpApproved = source.parseApproval("rnpApproved")

        // Only when all three approval keys are null are every flag forced to true. If even one
        // key is present, each flag keeps the value parseApproval gave it.
        if (isSmeApprovalNull && isPmApprovalNull && isRnpApprovalNull) {
            isSmeApproved = true
            isPmApproved = true
            isRnpApproved = true
        }

        val title = source["title"] as? String ?: ""
        val thumbUrl = source["thumbUrl"] as? String
        val creatorId = source["creatorId"] as? String
        val duration = source["duration"] as? String
        // A String duration goes through ChannelAssetStringDurationParser. Otherwise a Double is
        // cut down by toLong, so 95.7 gives 95. Any other type, such as an Int, gives null.
        val durationMillis = if (duration != null) {
            ChannelAssetStringDurationParser.parseDuration(duration)
        } else {
            val durationDouble = source["duration"] as? Double
            durationDouble?.toLong()
        }
        val isFree = source["isFree"] as? Boolean ?: false
        val videoUrl = source["url"] as? String
        // A missing or non-String url is passed to parseVideoUrl as an empty string.
        val youtubeUrl = parseVideoUrl(videoUrl ?: "")
        return ChannelPearsonVideoAssetParams(
            title = title,
            thumbnailUrl = thumbUrl,
            creatorId = creatorId,
            durationSec = durationMillis,
            isFree = isFree,
            url = youtubeUrl,
            smeApproved = isSmeApproved,
            pmApproved = isPmApproved,
            rnpApproved = isRnpApproved
        )
    }
}
