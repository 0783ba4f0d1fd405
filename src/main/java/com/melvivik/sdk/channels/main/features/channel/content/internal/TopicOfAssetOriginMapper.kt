/*
 * A stateless function object mapping an explore section to its content batches by returning the
 * section's sections list as is.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection

internal object TopicOfAssetOriginMapper: (ChannelExploreSection) -> List<ChannelContentBatch> {
    override fun invoke(it: ChannelExploreSection): List<ChannelContentBatch> {
        return it.sections
    }
}
