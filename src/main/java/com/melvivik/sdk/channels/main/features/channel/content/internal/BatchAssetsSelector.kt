/*
 * Maps a channel content batch to its asset list; usable as a plain function value.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch

internal object BatchAssetsSelector : (ChannelContentBatch) -> List<String> {
    override fun invoke(batch: ChannelContentBatch): List<String> {
        return batch.assets
    }
}
