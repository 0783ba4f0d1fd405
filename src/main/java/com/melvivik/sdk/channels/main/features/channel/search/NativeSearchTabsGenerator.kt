/*
 * Builds the option list for the search tab bar. An empty DataState gets no tabs. Otherwise the
 * tab set is chosen by channel concept, and each tab is wrapped with its title and a flag that is
 * true when it equals activeTab.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConcept
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelHeaderMenuBarOptionState

fun generateNativeSearchTabs(
    resources: Resources,
    state: NativeSearchScreenState.DataState
): List<ChannelHeaderMenuBarOptionState<NativeSearchTab>> {

    // Checked first, so an empty result shows no bar at all rather than a lone ALL tab.
    if (state.isEmpty) return emptyList()

    // The tabs per concept match the lists that isEmpty checks. PRO_COURSES gets only ALL, TOPICS
    // and VIDEO, so it has no AUDIO or PROBLEMS tab.
    val tabs = state.run {
        when (channelConcept) {
            ChannelConcept.HIGH_EDUCATION -> {
                listOf(
                    NativeSearchTab.ALL,
                    NativeSearchTab.TOPICS,
                    NativeSearchTab.VIDEO,
                    NativeSearchTab.PROBLEMS,
                )
            }
            ChannelConcept.PRO_COURSES -> {
                listOf(
                    NativeSearchTab.ALL,
                    NativeSearchTab.TOPICS,
                    NativeSearchTab.VIDEO,
                )
            }

            ChannelConcept.AI_GEN -> {
                listOf(
                    NativeSearchTab.ALL,
                    NativeSearchTab.TOPICS,
                    NativeSearchTab.AUDIO,
                    NativeSearchTab.PROBLEMS,
                )
            }
        }
    }

   // An option is marked selected only when activeTab appears in this list. For example, activeTab
   // AUDIO under HIGH_EDUCATION leaves every option unselected.
   return tabs.map { tab ->
        ChannelHeaderMenuBarOptionState(
            tab.getTitle(resources),
            state.activeTab == tab,
            tab
        )
    }
}
