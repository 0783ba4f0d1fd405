/*
 * Offers a composable that renders one video search result as an AssetCard, and a parameterless
 * one that hands NativeSearchVideo a one-item sample list with false and an empty lambda. The
 * sample is a VIDEO_STREAM asset whose ChannelPearsonVideoAssetParams are filled in positionally,
 * and it has a creator attached. The practice samples set no creator.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseAssetTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData

/**
 * The video params in the sample are all positional: a title, two nulls, the Long 2L, then
 * booleans and an empty string. If the constructor's parameters were reordered, neighbouring
 * values of the same type, such as the three trailing booleans, would shift without a compile
 * error.
 */
internal object NativeSearchVideoLambdas {
    /**
     * AssetCard receives the whole SearchAssetData as its only argument, so it gets both the asset
     * and its location data.
     */
    val lambda_1: @Composable (SearchAssetData) -> Unit = { data ->
        AssetCard(data)
    }

    // Renders the video list with fixed sample data.
    val lambda_2: @Composable () -> Unit = {
        NativeSearchVideo(
            listOf(
                SearchAssetData(
                    SearchAssetData.LocationData(
                        "1",
                        topicTitle = "Topic title",
                        chapterId = "1",
                        chapterTitle = "Chapter 1",
                        type = MyCourseAssetTypeResponse.GUIDED,
                    ),
                    asset = ChannelAsset(
                        id = "1",
                        type = ChannelAssetType.VIDEO_STREAM,
                        params = ChannelPearsonVideoAssetParams(
                            "Video title",
                            null,
                            null,
                            2L,
                            false,
                            "",
                            true,
                            true,
                            true,
                        ),
                        creator = ChannelCreator(
                            id = "1",
                            name = "Creator name"
                        )
                    )
                )
            ),
            false,
            {},
        )
    }
}
