/*
 * Describes the tabs of the expert screen, each pairing a display title with its list of expert
 * videos.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ExpertVideoPojo

internal sealed interface ExpertTab {

    val value: List<ExpertVideoPojo>
    val title: String

    /**
     * Needs only the videos, since its title defaults when omitted.
     */
    data class AllChannels(
        override val title: String = "All",
        override val value: List<ExpertVideoPojo>
    ) : ExpertTab

    /**
     * Adds a channel type and a nullable category to the shared title and videos.
     */
    data class Channel(
        override val value: List<ExpertVideoPojo>,
        override val title: String,
        val channelType: ChannelType,
        val channelCategory: String?
    ) : ExpertTab
}
