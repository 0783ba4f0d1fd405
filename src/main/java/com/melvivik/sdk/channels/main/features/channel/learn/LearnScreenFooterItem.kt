/*
 * Draws the footer of the learn list by passing the section's banner-click callback and the whole
 * showing-state to LearnSectionFooter. It holds no state of its own, so it always renders whatever
 * state object it was built with.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.LearnSectionFooter
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

internal class LearnScreenFooterItem (
    private val learnActions: ChannelContentLearnSectionActions,
    private val state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
) {
    @Composable
    operator fun invoke(
        learnListItem: LazyItemScope
    ) {
        LearnSectionFooter(
            learnActions.onBannerClick,
            state
        )
    }
}
