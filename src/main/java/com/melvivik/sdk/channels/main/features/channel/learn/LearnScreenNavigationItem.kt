/*
 * Builds the previous/next topic navigation row at the foot of the learn list. It takes the
 * enabled flags for both buttons from the screen state and wraps the click handlers in remembered
 * callback objects keyed on the positions they compare. It then hands everything to
 * LearnSectionFooterNavigation below a 40dp spacer.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.LearnSectionFooterNavigation
import com.melvivik.sdk.channels.main.features.channel.content.compose.NextEnabled
import com.melvivik.sdk.channels.main.features.channel.content.compose.PreviousEnabled
import com.melvivik.sdk.channels.main.features.channel.content.compose.navButtonState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

internal class LearnScreenNavigationItem(
    private val state: ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    private val learnActions: ChannelContentLearnSectionActions,
    private val topicPositionInChapter: Int,
    private val dirty: Int,
    private val lastTopicPositionInChapter: Int
) {
    @Composable
    operator fun invoke(
        learnListItem: LazyItemScope
    ) {
        Spacer(Modifier.size(Padding.dp40))
        // The first element governs the previous button and the second governs the next button.
        val navButtonState: Pair<PreviousEnabled, NextEnabled> = state.navButtonState()
        // The same callback instance survives recomposition until learnActions or the topic
        // position changes. A new position yields a new object, so the first-topic check always
        // uses the current position.
        val prevCallback = remember(learnActions, topicPositionInChapter) {
            LearnScreenPrevClick(learnActions, topicPositionInChapter)
        }
        // lastTopicPositionInChapter is also a key because the last-topic check reads it. Without
        // it, a chapter whose length changed would keep comparing against the old last position.
        val nextCallback = remember(learnActions, topicPositionInChapter, lastTopicPositionInChapter) {
            LearnScreenNextClick(learnActions, topicPositionInChapter, lastTopicPositionInChapter)
        }

        // Full width with a minimum height of 80dp, so the row keeps its size however small the
        // buttons measure.
        LearnSectionFooterNavigation(
            Modifier.fillMaxWidth().heightIn(min = 80.dp),
            prevCallback,
            nextCallback,
            navButtonState
        )
    }
}
