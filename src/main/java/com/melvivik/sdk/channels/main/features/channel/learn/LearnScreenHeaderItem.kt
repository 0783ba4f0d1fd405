/*
 * Emits a learn section header: an 8dp spacer, then the header text passed unchanged to
 * ChannelLearnSectionHeader.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelLearnSectionHeader

internal class LearnScreenHeaderItem (private val header:String) {
    @Composable
    operator fun invoke(
        learnListItem: LazyItemScope
    ) {
        // A literal 8dp, where the sibling items use the shared Padding constants.
        Spacer(Modifier.height(8.dp))
        ChannelLearnSectionHeader(header)
    }
}
