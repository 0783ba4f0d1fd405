/*
 * Renders a topic's progress block as one lazy-list item: 24dp of space, a progress indicator
 * inset 16dp on each side, then 16dp of space. The indicator is driven only by the sizes of the
 * two lists given at construction, so the block stays fixed until a new instance is built with new
 * lists.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.features.channel.content.compose.TopicFeedProgressIndicator

internal class LearnScreenCompletionProgressItem (
    private val completedAssets: List<CompletionAssetInfoDto>,
    private val assetsInTopic : List<ChannelAsset>
) {
    @Composable
    operator fun invoke(
        learnListItem: LazyItemScope
    ) {
        Spacer(Modifier.height(Padding.dp24))
        // The indicator gets only counts, topic asset count first and completed count second; 8
        // topic assets with 3 completion entries passes 8 then 3. An empty topic passes 0 as the
        // first count, and nothing here checks that completed entries belong to this topic.
        TopicFeedProgressIndicator(
            Modifier.padding(horizontal = Padding.dp16),
            assetsInTopic.size,
            completedAssets.size
        )
        Spacer(Modifier.height(Padding.dp16))
    }
}
