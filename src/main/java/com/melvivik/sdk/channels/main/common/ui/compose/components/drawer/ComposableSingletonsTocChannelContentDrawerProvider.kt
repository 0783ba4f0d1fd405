/*
 * Supplies three stored composable lambdas for drawer previews and icons. Two draw tinted icons
 * from drawable resources, with no content description. The third builds a table-of-contents tree
 * from mock channel data and renders it through TocChannelContentDrawerProvider.TocDrawer with
 * fixed arguments.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.mapper.PearsonChannelToTocItemTreeMapper
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData

object ComposableSingletonsTocChannelContentDrawerProvider {

    /**
     * Close icon, tinted with the theme's brand topic title color.
     */
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_close_toc), null, tint = getPearsonChannelsColors().brandTopicTitleColor)
    }

    /**
     * Up-arrow icon for an expandable item, tinted with the theme's bold on-background color.
     */
    @JvmField
    var lambda_2: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_toc_menu_expandable_item_arrow_up_24), null, tint = getPearsonChannelsColors().brandBoldOnBackground)
    }

    // Drawer content built from the mock channel data
    @JvmField
    var lambda_3: @Composable () -> Unit = {
        Box(modifier = Modifier.background(getPearsonChannelsColors().background)) {
            // Maps only the first table of contents in the mock channel, as a guided channel; the
            // result may be null.
            val tocItem = PearsonChannelToTocItemTreeMapper.map(
                ChannelContentPreviewMockData.mockChannel,
                ChannelContentPreviewMockData.mockChannel.tocs.entries.first().value,
                ChannelType.GUIDED
            )

            // Selects the first grandchild of the root, paired with index 0. The safe calls give a
            // null item if any level is missing. The drawer is shown expanded.
            TocChannelContentDrawerProvider.TocDrawer(
                Modifier,
                tocItem,
                tocItem?.child?.get(0)?.child?.get(0) to 0,
                { },
                true,
                { },
                { chapterTitle, tocId, chapterId ->
                    ChannelContentIntent.DownloadWorksheetIntent(chapterTitle, tocId, chapterId)
                }
            )
        }
    }
}
