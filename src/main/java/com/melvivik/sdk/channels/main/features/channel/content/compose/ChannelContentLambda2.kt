/*
 * Internal no-op that takes a ChannelType and returns Unit.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * The suppressions cover the backticked name and the unused type.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$2`(type: ChannelType) {
    // Intentionally empty default callback.
}
