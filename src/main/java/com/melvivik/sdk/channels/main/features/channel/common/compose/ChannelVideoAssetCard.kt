/*
 * Renders one video asset as a rounded thumbnail card and decides from the card's location and the
 * asset's video params whether the video counts as showable. ChannelVideoAssetCard uses that
 * decision to set the click handler and the thumbnail dimming. It then layers either
 * VideoAssetComponent (play button and duration badge) or VideoAssetCanNotBeShowed (caption) over
 * the image, and adds a dark overlay for completed items. The preview functions wrap the card in
 * PearsonChannelsTheme with mock assets.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Radius
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.internal.ChannelVideoAssetCardLocation
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelAssetsPreviewMockData

import imageloading.NetworkImage as PearsonChannelAsyncImage

@Composable
fun ChannelVideoAssetCard(
    modifier: Modifier = Modifier,
    asset: ChannelAsset,
    location: ChannelVideoAssetCardLocation,
    isFromRelatedAsset: Boolean = false,
    isCompleted: Boolean? = false,
    onVideoClick: (ChannelAsset) -> Unit = {},
) {
    // The safe cast yields null for non-video params, which leaves the image model null and makes
    // the video showable only in EXPLORE.
    val videoParams = asset.params as? ChannelVideoBasicAssetParams
    val isExploreView = location == ChannelVideoAssetCardLocation.EXPLORE
    // EXPLORE ignores canBeShowed, while any other location needs it to be exactly true, so a null
    // flag or null params hide the video. Example: PRACTICE with canBeShowed false gives false, so
    // the card is dimmed, captioned and not clickable.
    val areVideoCanBeShown = isExploreView || videoParams?.canBeShowed == true

    // Related-asset cards never get a click handler, even when the video is showable.
    val cardModifier = if (areVideoCanBeShown && !isFromRelatedAsset) {
        modifier.clickable { onVideoClick(asset) }
    } else modifier

    // Dims the thumbnail when the video can't be shown
    val colorFilter = if (!areVideoCanBeShown) {
        // setToScale multiplies each colour channel by 0.2 and keeps alpha, so a red value of 200
        // becomes 40.
        ColorFilter.colorMatrix(
            colorMatrix = ColorMatrix().apply {
                setToScale(
                    redScale = 0.2f,
                    greenScale = 0.2f,
                    blueScale = 0.2f,
                    alphaScale = 1f,
                )
            }
        )
    } else null

    // Box stacks children in declaration order, so the completion overlay declared after the Card
    // draws on top of the thumbnail, the play button and the badge.
    Box(modifier = cardModifier) {
        Card(
            shape = RoundedCornerShape(Radius.medium)
        ) {
            PearsonChannelAsyncImage(
                model = videoParams?.thumbnailUrl,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                colorFilter = colorFilter,
            )

            if (areVideoCanBeShown) {
                VideoAssetComponent(videoParams = videoParams)
            } else {
                VideoAssetCanNotBeShowed(modifier = Modifier.fillMaxSize())
            }
        }

        // isCompleted is nullable, and both null and false skip the overlay.
        if (isCompleted == true) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.Black.copy(alpha = 0.5f)),
            )
        }
    }
}

/**
 * Emits its children straight into the caller's Card content, so the play button and badge draw
 * over the thumbnail declared before this call.
 */
@Composable
fun VideoAssetComponent(
    videoParams: ChannelVideoBasicAssetParams?
) {
    ChannelAssetPlayButton(modifier = Modifier.fillMaxSize())

    // The badge appears only when the params are non-null and getDurationTimeString returns a
    // non-null string; otherwise only the play button shows.
    videoParams?.getDurationTimeString()?.let { durationTimeString ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(end = Padding.dp8, bottom = Padding.dp8)
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .background(
                        color = Color.Black.copy(alpha = 0.75f),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 4.dp, vertical = 4.dp)
            ) {
                Text(
                    text = durationTimeString,
                    color = pearsonChannelsColors.brandBoldOnBackground,
                    fontSize = 13.sp,
                    lineHeight = 13.sp,
                    style = TextStyle(letterSpacing = 0.6.sp),
                )
            }
        }
    }
}

/**
 * Despite its name, playButtonAlignment positions the caption card inside the given modifier's
 * bounds and defaults to centred.
 */
@Composable
fun VideoAssetCanNotBeShowed(
    modifier: Modifier = Modifier,
    playButtonAlignment: Alignment = Alignment.Center,
) {
    Box(
        modifier = modifier
    ) {
        Card(
            modifier = Modifier
                .align(playButtonAlignment),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = pearsonChannelsColors.brandTransparentAssetCannotBeShownBackground,
            elevation = 0.dp
        ) {
            // Thin, centred caption text read from a string resource, so its wording follows the
            // app's localisation.
            Text(
                text = stringResource(R.string.channel_video_asset_hidden_caption),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        horizontal = Padding.dp16,
                        vertical = Padding.dp8,
                    ),
                fontWeight = FontWeight.Thin,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Location is fixed to PRACTICE, so what this preview shows depends only on the mock asset's
 * canBeShowed flag.
 */
@Composable
private fun ChannelVideoAssetCard_Preview(
    asset: ChannelAsset
) {
    PearsonChannelsTheme {
        Box(
            modifier = Modifier
                .size(160.dp)
                .aspectRatio(1.7777778f)
        ) {
            ChannelVideoAssetCard(
                modifier = Modifier,
                asset = asset,
                location = ChannelVideoAssetCardLocation.PRACTICE,
                isFromRelatedAsset = false,
                onVideoClick = {}
            )
        }
    }
}

/**
 * Renders the card with the channelTestYoutubeAsset mock.
 */
@Composable
fun ChannelVideoAssetCard_Preview1() {
    ChannelVideoAssetCard_Preview(asset = ChannelAssetsPreviewMockData.channelTestYoutubeAsset)
}

/**
 * Same as Preview1 except for the mock asset passed in.
 */
@Composable
fun ChannelVideoAssetCard_Preview2() {
    ChannelVideoAssetCard_Preview(asset = ChannelAssetsPreviewMockData.channelTestYoutubeAssetUnavailable)
}
