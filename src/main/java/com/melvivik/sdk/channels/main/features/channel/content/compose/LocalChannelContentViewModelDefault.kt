/*
 * Supplies the fallback channel content view model, which is always null, for use when none is
 * provided.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel

internal object LocalChannelContentViewModelDefault : () -> ChannelContentViewModel? {
    override fun invoke(): ChannelContentViewModel? = null
}
