/*
 * Maps tab key strings to ChannelTab values and maps data-bearing screen states back to tab keys.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal fun String.getTab(): ChannelTab? {
    // Unmatched strings give null, not a default tab.
    return ChannelTab.values().firstOrNull { it.value == this }
}

internal fun ChannelContentScreenState.ChannelContentBaseWithDataState.getTabName(): String {
    // States other than the three listed give an empty name.
    return when (this) {
        is ChannelContentScreenState.ChannelContentAsLearnState -> ChannelTab.Learn.value
        is ChannelContentScreenState.ShowingChannelContentAsExploreState -> ChannelTab.Explore.value
        is ChannelContentScreenState.ChannelContentAsPracticeState -> ChannelTab.Practice.value
        else -> ""
    }
}
