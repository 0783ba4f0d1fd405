/*
 * Models channel screen events as a sealed type, so a Kotlin `when` over its subtypes can be
 * exhaustive.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams

internal sealed interface ChannelScreenEvent {
    /**
     * Pairs the target channel id with its last-meaningful-place launcher params in one value.
     */
    data class OpenLastMeaningfulPlace(
        val channelId:String,
        val params: BackToSchoolChannelContentLauncherParams.LastMeaningfulLauncherParams
    ):ChannelScreenEvent
}
