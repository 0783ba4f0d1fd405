/*
 * Draws the small thumbnail for a course list item inside a fixed-size rounded card.
 * MyCourseAssetImage picks what to draw from the item's runtime type. Assets go to AssetItemImage,
 * topics go to TopicItemImage, and any other item leaves the card empty. AssetItemImage chooses
 * one of three looks in a fixed priority order. TopicItemImage stacks a background, a translucent
 * overlay, and a centred icon with the asset count. The preview functions only pass sample items
 * through these composables.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.isAudioType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemTopic
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.compose.theme.p3

/**
 * Branch order decides the look: the audio check runs first, so an audio asset that also has a
 * thumbUrl still shows the wave background, not the thumbnail.
 */
@Composable
internal fun AssetItemImage(
    modifier: Modifier = Modifier,
    asset: MyCourseItemAsset
) {
    // The caller's modifier is used here with fillMaxSize and again on the wave and practice
    // images, so any size or padding passed in affects both the box and those images.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Held in a local val so that, after the null check, it can be used as non-null for
        // isAudioType().
        val assetType = asset.assetType
        when {
            // A null assetType skips this branch and falls through to the thumbnail or practice
            // cases.
            assetType != null && assetType.isAudioType() -> {
                Image(
                    painter = painterResource(id = R.drawable.background_audio_wave),
                    contentDescription = null,
                    modifier = modifier
                )
                // Drawn after the wave inside the centred Box, so the 24 dp play icon sits on top
                // in the middle.
                Image(
                    painter = painterResource(id = R.drawable.ic_play_button),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }

            // Reached only when the type is null or not audio. Coil loads the URL asynchronously,
            // cropped to fill the box.
            asset.thumbUrl != null -> {
                AsyncImage(
                    modifier = Modifier.fillMaxSize(),
                    model = asset.thumbUrl,
                    contentScale = ContentScale.Crop,
                    contentDescription = null,
                )
                // Drawn after the thumbnail, so the play icon overlays its centre.
                Image(
                    painter = painterResource(id = R.drawable.ic_play_button),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }

            else -> Image(
                painter = painterResource(id = R.drawable.background_asset_practice),
                contentDescription = null,
                modifier = modifier
            )
        }
    }
}

@Preview
@Composable
private fun AssetItemVideoPreview() {
    PearsonChannelsTheme {
        AssetItemImage(
            modifier = Modifier,
            asset = MyCourseItemAsset(
                assetId = "02d64331-1ded-11ef-9b2f-737b7e99760f",
                topicId = "topic-1",
                type = MyCourseAssetType.GUIDED,
                assetType = ChannelAssetType.PEARSON_VIDEOS,
                color = Color(0xFF479AE7),
                header = "",
                title = "",
                topicTitle = "",
                chapterTitle = "",
                thumbUrl = "https://cdn.example/4138666232_PREVIEW.png",
                isCompleted = false,
                duration = null,
                cardType = "",
            ),
        )
    }
}

/**
 * Has a null thumbUrl, so unless this type counts as audio it renders the practice background.
 */
@Preview
@Composable
private fun AssetItemPracticePreview() {
    PearsonChannelsTheme {
        AssetItemImage(
            modifier = Modifier,
            asset = MyCourseItemAsset(
                assetId = "02d64331-1ded-11ef-9b2f-737b7e99760f",
                topicId = "topic-1",
                type = MyCourseAssetType.GUIDED,
                assetType = ChannelAssetType.MULTIPLE_CHOICE,
                color = Color(0xFF479AE7),
                header = "",
                title = "",
                topicTitle = "",
                chapterTitle = "",
                thumbUrl = null,
                isCompleted = false,
                duration = null,
                cardType = "",
            ),
        )
    }
}

@Composable
internal fun TopicItemImage(
    modifier: Modifier = Modifier,
    asset: MyCourseItemTopic
) {
    // The asset count is shown with at most three characters
    val componentText = asset.numOfAssets?.toString()?.take(3) ?: ""
    // Takes the theme's p3 style and overrides only the colour and size, so every other text
    // attribute follows the theme.
    val titleTextStyle =
        pearsonchannelsTypography.p3.copy(
            color = getPearsonChannelsColors().brandTopicTitleColor,
            fontSize = 20.sp
        )

    // Fixed colour at 64% opacity, drawn over the whole background so the icon and count stand out
    // from any thumbnail.
    val overlayColor = Color(0xFF192A4D).copy(alpha = 0.64f)
    // Only EXAM_PREP gets the practice icon; every other type, GUIDED included, gets the assets
    // icon.
    val iconRes = when (asset.type) {
        MyCourseAssetType.EXAM_PREP -> R.drawable.ic_topic_practice
        else -> R.drawable.ic_topic_assets
    }
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The elvis fallback runs only when thumbUrl is null, because the let block returns Unit
        // rather than null once it has drawn the image.
        asset.thumbUrl?.let { url ->
            AsyncImage(
                modifier = Modifier.fillMaxSize(),
                model = url,
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )
        } ?: Image(
            painter = painterResource(id = R.drawable.background_asset_practice),
            contentDescription = null,
            modifier = modifier
        )

        // Children of a Box are drawn in order, so this overlay covers the background image but
        // stays under the column that follows.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(overlayColor),
        )

        // The column does not fill the box, so the Box's centre alignment centres the icon and
        // count as one group.
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(22.dp)
            )
            Spacer(modifier = Modifier.size(4.dp))
            // One line with at most three characters keeps the count inside the 43 dp card height.
            Text(text = componentText, style = titleTextStyle, maxLines = 1)
        }
    }
}

/**
 * Null thumbUrl and five assets give the fallback background, the assets icon and the text "5".
 */
@Preview
@Composable
private fun TopicItemImagePreview() {
    PearsonChannelsTheme {
        TopicItemImage(
            modifier = Modifier,
            asset = MyCourseItemTopic(
                assetId = "02d64331-1ded-11ef-9b2f-737b7e99760f",
                topicId = "topic-1",
                type = MyCourseAssetType.GUIDED,
                color = Color(0xFF479AE7),
                header = "",
                title = "",
                topicTitle = "",
                chapterTitle = "",
                thumbUrl = null,
                isCompleted = false,
                duration = null,
                cardType = "",
                numOfAssets = 5,
                iconRes = null,
                progress = 0
            )
        )
    }
}

/**
 * The width and height come after the caller's modifier in the chain, so every card renders at 82
 * by 43 dp with 6 dp rounded corners.
 */
@Composable
internal fun MyCourseAssetImage(modifier: Modifier = Modifier, asset: MyCourseItem) {
    Card(
        modifier = modifier.width(82.dp).height(43.dp),
        shape = RoundedCornerShape(6.dp)
    ) {
        // The inner composables get no modifier, so each falls back to Modifier and fills the card
        // through its own fillMaxSize. Unknown item types produce an empty card.
        when (asset) {
            is MyCourseItemAsset -> AssetItemImage(
                asset = asset
            )

            is MyCourseItemTopic -> TopicItemImage(
                asset = asset
            )

            else -> Unit
        }
    }
}

/**
 * Shows the whole card with an asset that has no thumbnail, exercising the type dispatch as well
 * as AssetItemImage.
 */
@Preview
@Composable
private fun MyCourseAssetImagePreview() {
    PearsonChannelsTheme {
        MyCourseAssetImage(
            modifier = Modifier,
            asset = MyCourseItemAsset(
                assetId = "02d64331-1ded-11ef-9b2f-737b7e99760f",
                topicId = "topic-1",
                type = MyCourseAssetType.GUIDED,
                assetType = ChannelAssetType.MULTIPLE_CHOICE,
                color = Color(0xFF479AE7),
                header = "",
                title = "Video Asset - Practice Article",
                topicTitle = "",
                chapterTitle = "",
                thumbUrl = null,
                isCompleted = false,
                duration = null,
                cardType = "",
            ),
        )
    }
}
