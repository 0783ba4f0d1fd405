/*
 * Turns a list of expert video channels into screen state: a combined tab with every channel's
 * videos comes first, then one tab per channel in input order, and the first tab starts selected.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExpertVideosPojo

internal fun List<ChannelExpertVideosPojo>.getTabs(): List<ExpertTab> {
    val tabs = ArrayList<ExpertTab>()
    tabs.add(ExpertTab.AllChannels(value = this@getTabs.flatMap { it.videos }))
    tabs.addAll(this@getTabs.asSequence().map { ExpertTab.Channel(it.videos, it.title, it.channelType, it.channelCategory) }.toList())
    return tabs
}

internal fun List<ChannelExpertVideosPojo>.mapToState(): ExpertScreenState.ExpertScreenDataState {
    // The tabs are never empty, because getTabs always adds the combined tab, so first() cannot
    // fail. For an empty input, that single tab holds no videos.
    val tabs = getTabs()
    return ExpertScreenState.ExpertScreenDataState(
        selectedTab = tabs.first(),
        allTabs = tabs
    )
}
