/*
 * Renders the tab row for a channel whose content is shown as flashcards. The menu items are
 * generated from the flashcards screen state, and tab clicks go straight to the shared channel
 * content actions.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.composable

import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelTabRow
import com.melvivik.sdk.channels.main.features.channel.content.compose.generateChannelFlowsMenuItems
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

internal class ChannelTabRowContent(
    private val state: ChannelContentScreenState.ChannelContentAsFlashcardsState,
    private val actions: ChannelContentInGeneralActions,
) {
    @Composable
    operator fun invoke() {
        // generateChannelFlowsMenuItems is called again on each recomposition of invoke, since no
        // remember wraps it.
        ChannelTabRow(
            generateChannelFlowsMenuItems(
                state,
            ),
            onTabItemClick = actions.onTabItemClick,
        )
    }
}
