/*
 * Holds three composable lambdas. Each passes one mock item (video asset, practice asset or topic)
 * to MyCourseAssetItem, along with a plain Modifier and an empty click handler.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.features.channel.mockData.MyCoursePreviewMockData

// Sample content built from the preview mock data.
internal object MyCourseItemComposables {

    /**
     * The arguments are positional, so their order must follow MyCourseAssetItem's parameter
     * order. The empty lambda makes clicks do nothing.
     */
    val lambda1: @Composable () -> Unit = {
        MyCourseAssetItem(
            Modifier,
            MyCoursePreviewMockData.videoAssetMock,
            {}
        )
    }

    val lambda2: @Composable () -> Unit = {
        MyCourseAssetItem(
            Modifier,
            MyCoursePreviewMockData.practiceAssetMock,
            {}
        )
    }

    val lambda3: @Composable () -> Unit = {
        MyCourseAssetItem(
            Modifier,
            MyCoursePreviewMockData.topicMock,
            {}
        )
    }

}
