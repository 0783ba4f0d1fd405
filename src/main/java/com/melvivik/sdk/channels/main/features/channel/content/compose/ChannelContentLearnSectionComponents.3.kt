package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState

@Composable
internal fun ChannelContentLearnAsset(
    state: ChannelContentAsLearnState.ShowingChannelContentAsLearnState,
    index: Int,
    asset: ChannelAsset,
    assetRank: Int?,
    userRank: Int?,
    completed: Boolean?,
    commentsCount: Int?,
    actions: ChannelContentLearnSectionActions,
    isTopicIntro: Boolean,
) {
    // Assets without params render nothing at all: no header, spacer or body.
    if (asset.params != null) {
        Column {
            // Shared by header and body so both keep 16dp horizontal insets and full width; the
            // header adds its own 16dp top padding on top of this.
            val modifier = Modifier
                .padding(horizontal = Padding.dp16)
                .fillMaxWidth()

            // Asset Heading
            ChannelContentAssetHeader(
                modifier = modifier
                    .padding(top = Padding.dp16),
                asset = asset,
                index = index + 1,
                isTopicIntro = isTopicIntro,
            )

            VerticalSpacer(Padding.dp16)

            // The body gets the zero-based index, while the header above shows index + 1, so the
            // first asset (index 0) is headed 1.
            ChannelContentAssetBody(
                state = state,
                modifier = modifier,
                index = index,
                asset = asset,
                completed = completed,
                assetRank = assetRank,
                userRank = userRank,
                commentsCount = commentsCount,
                onVideoAssetClick = actions.onVideoAssetClick,
                onCommentsClick = actions.onCommentsClick,
            )
        }
    }
}

@Composable
internal fun ChannelLearnSectionHeader(
    description: String,
) {
    // The description is rendered as HTML with URLs internalized; only start, end and top get 16dp
    // padding, and the bottom gets none.
    SpannableHtmlContent(
        Modifier
            .padding(start = Padding.dp16, end = Padding.dp16, top = Padding.dp16),
        description,
        pearsonChannelsColors.onPrimary,
        pearsonChannelsColors.onPrimary,
        null,
        fontSize = 16.sp,
        options = SpannableHtmlContentOptions(
            internalizeUrls = true,
        ),
    )
}
