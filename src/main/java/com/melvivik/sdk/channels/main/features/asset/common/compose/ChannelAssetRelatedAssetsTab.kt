/*
 * Draws a row of two related-asset tabs, videos then practice, each labelled with its count and
 * marked chosen when it matches the active type, with a full-width divider underneath. The caller
 * holds the active type and receives the tapped tab's type through onMenuOptionClick, so the
 * highlight only moves once the caller passes a new currentActiveRelatedAssetType back in.
 */
package com.melvivik.sdk.channels.main.features.asset.common.compose

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.isLandscape
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsDivider
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.Padding
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelHeaderMenuBarOptionState
import com.melvivik.sdk.channels.main.features.channel.content.compose.MenuBarOption
import com.melvivik.sdk.channels.main.features.channel.content.compose.MenuBarOptionStyles

/**
 * [ChannelAssetRelatedAssetsTab] This composable use to draw the entire related assets tabs includes video and practice tab.
 *
 * @param [currentActiveRelatedAssetType] It delivers current selected tab (video and practice) to indicate the correct selected tab.
 * @param [onMenuOptionClick] Call back to handle the menu click.
 */
@Composable
fun ChannelAssetRelatedAssetsTab(
    modifier: Modifier = Modifier,
    currentActiveRelatedAssetType: RelatedAssetType,
    videosCount: Int,
    practicesCount: Int,
    onMenuOptionClick: (RelatedAssetType) -> Unit,
) {
    val stylings = MenuBarOptionStyles(
        tabTextStyle = MaterialTheme.typography.body1.copy(fontSize = 14.sp)
    )

    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp

    // Runs on every composition; with an 800dp screen it logs 800 and (800 - 100) / 2 = 350dp,
    // using integer division so 801 also gives 350.
    Log.d("widthSize", "screenWidth: $screenWidth and custom ${((screenWidth - 100) / 2).dp}")

    // Landscape uses a fixed 50dp side inset; portrait uses the sum of two shared Padding values,
    // applied to both start and end.
    val padding = if (isLandscape(LocalConfiguration.current)) 50.dp else Padding.dp24 + Padding.dp4

    // Built during composition because stringResource is composable, so titles follow the current
    // locale and counts.
    val menuOptions = generateRelatedAssetsTabMenuItems(
        type = currentActiveRelatedAssetType,
        videosCount = videosCount,
        practicesCount = practicesCount,
    )

    Column {
        // The caller's modifier is applied to this row only, not to the column or the divider.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    start = padding,
                    top = Padding.dp32,
                    end = padding
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            menuOptions.forEachIndexed { index, option ->
                MenuBarOption(
                    optionState = option,
                    onMenuOptionClick = onMenuOptionClick,
                    styles = stylings
                )
                // Adds a 4dp gap only between tabs, so two tabs get exactly one spacer and no
                // trailing gap.
                if (index != menuOptions.lastIndex) Spacer(modifier = Modifier.width(4.dp))
            }
        }
        // Sits below the padded row and spans the full width, outside the row's side padding.
        ChannelsDivider(
            modifier = Modifier.fillMaxWidth(),
        )
    }
}


/**
 * Shows the portrait layout at 800dp wide with the videos tab chosen and two of each asset type.
 */
@Preview(widthDp = 800)
@Composable
fun ChannelAssetRelatedAssetsTab_Preview() {
    PearsonChannelsTheme {
        ChannelAssetRelatedAssetsTab(
            videosCount = 2,
            practicesCount = 2,
            currentActiveRelatedAssetType = RelatedAssetType.VIDEO,
            onMenuOptionClick = {}
        )
    }
}

/**
 * Always returns videos first, then practice; each count fills its string's format argument, and
 * if type is neither VIDEO nor PRACTICE no tab is marked chosen.
 */
@Composable
private fun generateRelatedAssetsTabMenuItems(
    type: RelatedAssetType,
    videosCount: Int,
    practicesCount: Int,
) = listOf(
    ChannelHeaderMenuBarOptionState(
        title = stringResource(R.string.related_videos, videosCount),
        isChosen = type == RelatedAssetType.VIDEO,
        representableType = RelatedAssetType.VIDEO
    ),
    ChannelHeaderMenuBarOptionState(
        title = stringResource(R.string.related_practice, practicesCount),
        isChosen = type == RelatedAssetType.PRACTICE,
        representableType = RelatedAssetType.PRACTICE
    )


)
