package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * Callbacks that every section of the channel content screen shares: back, the shared playback
 * positions, the TOC drawer, the auto-enrollment notice and the section tabs.
 */
class ChannelContentInGeneralActions(
    val onBackClick: () -> Unit = {},
    val onContentSharePlayBackPositionChanged: (String, Float) -> Unit = { _, _ -> },
    val onSharePlayBackPositionChangedLearnSection: (String, Float) -> Unit = { _, _ -> },
    val onOpenTocDrawer: () -> Unit = {},
    val onCloseTocDrawer: () -> Unit = {},
    val onAutoEnrollmentApplied: (String) -> Unit = {},
    val onTabItemClick: (ChannelType) -> Unit = {},
)
