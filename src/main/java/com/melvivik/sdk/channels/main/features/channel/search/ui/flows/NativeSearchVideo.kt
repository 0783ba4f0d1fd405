/*
 * Renders video asset search results as a list. NativeSearchVideo passes the assets, the tablet
 * flag and the click callback to the shared NativeSearchList, using AssetCard for each item.
 * AssetCard draws a row with a fixed-size thumbnail carrying a play icon, followed by a text
 * column. The column holds the video title, then the creator name and the formatted duration, each
 * of which appears only when its data exists. Assets whose params are not
 * ChannelVideoBasicAssetParams render as nothing. A preview builds ten sample video assets inside
 * the theme.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseAssetTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.base.utils.convertToMinutes
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.search.ui.flows.common.NativeSearchList
import coil.compose.AsyncImage

/**
 * This function only maps each SearchAssetData to an AssetCard; onItemClick and isTablet are
 * forwarded unchanged to NativeSearchList.
 */
@Composable
fun NativeSearchVideo(
    assets: List<SearchAssetData>,
    isTablet: Boolean,
    onItemClick: (SearchAssetData) -> Unit,
) {
    NativeSearchList(
        isTablet = isTablet,
        items = assets,
        onItemClick = onItemClick,
        itemContent = {
            AssetCard(it)
        }
    )
}

/**
 * Every text line shares a 12sp font size, a 26sp line height and a one-line limit, so cards
 * differ only in whether the optional creator and duration lines appear.
 */
@Composable
internal fun AssetCard(
    data: SearchAssetData,
) {

    // Only video assets are rendered; other asset types produce no content.
    (data.asset.params as? ChannelVideoBasicAssetParams)?.let { videoParams ->
        Row(
            modifier = Modifier.padding(Padding.dp16),
            horizontalArrangement = Arrangement.spacedBy(Padding.dp16),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The thumbnail area is a fixed 122 by 70 dp box with 6 dp rounded corners. Clip is
            // applied before background, so the background color is rounded too, and it fills the
            // box wherever the image draws nothing.
            Box(
                modifier = Modifier
                    .size(width = 122.dp, height = 70.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(pearsonChannelsColors.courseTitleOnBackgroundSecondary),
                contentAlignment = Alignment.Center
            ) {
                // Declared first, so it is drawn underneath the play icon. ContentScale.Crop fills
                // the box and cuts off any overflow instead of leaving empty bands.
                AsyncImage(
                    videoParams.thumbnailUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
                // Declared after the thumbnail, so the 24 dp play icon is layered on top and
                // centered by the Box's contentAlignment.
                Image(
                    painter = painterResource(id = com.melvivik.sdk.channels.main.R.drawable.ic_play_button),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            }
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = videoParams.title,
                    color = pearsonChannelsColors.brandTopicTitleColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 26.sp,
                    maxLines = 1
                )
                // Copying the name into a local val lets the null check below smart-cast it to
                // String. A null creator and a null name both skip the creator line.
                val creatorName = data.asset.creator?.name
                if(creatorName != null) {
                    Text(
                        text = creatorName,
                        color = pearsonChannelsColors.brandTopicTitleColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 26.sp,
                        maxLines = 1
                    )
                }
                // The duration line exists only when getDurationTimeString returns non-null. Its
                // value goes through convertToMinutes before display, and it uses the secondary
                // color instead of the title color.
                videoParams.getDurationTimeString()?.let { duration ->
                    Text(
                        text = duration.convertToMinutes(),
                        color = pearsonChannelsColors.courseTitleOnBackgroundSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 26.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

@Composable
@Preview()
private fun NativeSearchVideo_Preview() {
    // Each of the ten entries has creator "Creator N", title "Video N", durationSec 150 and GUIDED
    // location type. For example, index 2 gives "Video 2" by "Creator 2".
    val assets = mutableListOf<SearchAssetData>().apply {
        repeat(10) {
            add(
                SearchAssetData(
                    locationData = SearchAssetData.LocationData("", "", "", "", MyCourseAssetTypeResponse.GUIDED),
                    asset = ChannelAsset(
                        creator = ChannelCreator("123", "Creator $it"),
                        id = "",
                        type = ChannelAssetType.PEARSON_VIDEOS,
                        params = ChannelPearsonVideoAssetParams(
                            thumbnailUrl = "",
                            creatorId = null,
                            durationSec = 150L,
                            isFree = true,
                            url = "",
                            smeApproved = true,
                            pmApproved = true,
                            rnpApproved = true,
                            title = "Video $it"
                        )
                    )
                )
            )
        }
    }
    PearsonChannelsTheme {
        NativeSearchVideo(
            assets = assets,
            isTablet = false,
            onItemClick = {},
        )
    }
}
