/*
 * Suspending callback that forwards a received ChannelsMap to initWithChannelIdUpdateChannels with
 * the captured channelId and paramsToUse; its behaviour is identical to UpdateChannels3Reference.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import kotlin.jvm.internal.Ref

/**
 * Because paramsToUse is a shared Ref.ObjectRef, element changes made by the update are visible to
 * all code holding the same instance.
 */
internal class UpdateChannels4Reference(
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
