/*
 * Draws one related-video row: a fixed-height 16:9 thumbnail on the left, with a check icon on top
 * when the asset is completed, then a one-line title above a social stats block. The whole row
 * handles taps and passes the asset to onVideoClick. The inner thumbnail card gets an empty click
 * lambda, so taps are handled only by the row.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.social.ChannelAssetSocialBlock
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.IconSize
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.compose.ChannelVideoAssetCard
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContent
import com.melvivik.sdk.channels.main.features.channel.common.compose.SpannableHtmlContentOptions
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData

@Composable
fun ChannelRelatedVideoAssetCard(
    modifier: Modifier = Modifier,
    asset: ChannelAsset,
    location: ChannelVideoAssetCardLocation,
    viewsCount: Int?,
    rank: Int?,
    comments: Int?,
    isCompleted: Boolean?,
    onVideoClick: (ChannelAsset) -> Unit = {}
) {
    // Only ChannelVideoBasicAssetParams carries a title here; any other params type, or null
    // params, gives an empty title.
    val assetTitle = (asset.params as? ChannelVideoBasicAssetParams)?.title ?: ""

    // Modifier order matters: padding comes before clickable, so the 16 dp horizontal padding
    // inside the fixed width is outside the tap area.
    Row(
        modifier = modifier
            .width(IconSize.ChannelContent.videoAssetWidth)
            .wrapContentHeight()
            .padding(horizontal = Padding.dp16)
            .clickable { onVideoClick(asset) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Card
        Box {
            // A 90 dp height with a 16:9 ratio makes the thumbnail 160 dp wide (90 × 16 / 9). The
            // arguments are positional, so their order must match ChannelVideoAssetCard's
            // parameter list.
            ChannelVideoAssetCard(
                Modifier
                    .height(90.dp)
                    .aspectRatio(ratio = 16f / 9f),
                asset,
                location,
                true,
                isCompleted,
                {}
            )
            // isCompleted is nullable, so both null and false hide the check icon.
            if (isCompleted == true) {
                // The icon is declared after the card inside the Box, so it draws on top of it, 8
                // dp in from the top-end corner.
                Image(
                    painter = painterResource(R.drawable.ic_radio_correct),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(18.dp)
                        .align(Alignment.TopEnd)
                )
            }
        }
        // A padded empty Spacer in a Row leaves an 8 dp horizontal gap between the thumbnail and
        // the text column.
        Spacer(modifier = Modifier.padding(start = 8.dp))
        // Info
        Column {
            // The title is capped at one line, so a long title cannot grow the row's height.
            SpannableHtmlContent(
                modifier = Modifier,
                rText = assetTitle,
                textColor = getPearsonChannelsColors().onBackground,
                totalMaxLinesCount = 1,
                textAlign = TextAlign.Start,
                textSize = 14.sp,
                isClickableSpan = false,
                contentOptions = SpannableHtmlContentOptions(true, false),
                lineSpacing = 16.sp.value
            )
            // The fixed 18 dp height keeps the stats line the same height for every asset type.
            Box(
                modifier = Modifier.height(18.dp)
            ) {
                ChannelAssetSocialBlock(
                    assetType = asset.type,
                    viewsCount = viewsCount,
                    rank = rank,
                    comments = comments
                )
            }
        }
    }
}

@Composable
@Preview
fun ChannelRelatedVideoAssetCard_Preview() {
    // The preview leaves modifier and onVideoClick at their defaults, so tapping the row does
    // nothing.
    ChannelRelatedVideoAssetCard(
        asset = ChannelAssetsPreviewMockData.channelTestYoutubeAsset,
        location = ChannelVideoAssetCardLocation.PRACTICE,
        viewsCount = 123,
        rank = 45,
        comments = 12,
        isCompleted = true
    )
}
