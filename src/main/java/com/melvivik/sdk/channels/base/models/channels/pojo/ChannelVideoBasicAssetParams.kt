/*
 * Shared base for video-like asset params. Subclasses must decide canBeShowed.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import com.melvivik.sdk.channels.base.utils.formatSecondsToTime

abstract class ChannelVideoBasicAssetParams(
    open val title: String,

    open val thumbnailUrl: String?,

    open val creatorId: String?,

    open val durationSec: Long?,

    open val isFree: Boolean
) : ChannelBasicAssetParams() {

    abstract override val canBeShowed: Boolean

    fun getDurationTimeString(): String? {
        // A null, zero or negative duration returns null instead of a formatted time.
        return durationSec?.takeIf { it > 0 }?.let { formatSecondsToTime(it) }
    }
}
