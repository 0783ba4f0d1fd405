/*
 * Suspending callback that forwards a received ChannelsMap, together with the channelId and
 * paramsToUse holder fixed at construction, to initWithChannelIdUpdateChannels.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import kotlin.jvm.internal.Ref

/**
 * paramsToUse is a Ref.ObjectRef, so whatever the update writes into its element reaches every
 * holder of that same instance.
 */
internal class UpdateChannels3Reference(
    private val channelId: String,
    private val paramsToUse: Ref.ObjectRef<ChannelContentLauncherStudyScreenOptionalParams>
) : suspend (ChannelsMap) -> Unit {
    override suspend operator fun invoke(result: ChannelsMap) {
        initWithChannelIdUpdateChannels(
            result = result,
            channelId = channelId,
            paramsToUse = paramsToUse
        )
    }
}
