/*
 * Holds four composable lambdas that each draw one item image from the shared mock data inside a
 * Box. The first passes a plain Modifier and lets its Box wrap the content. The other three fix
 * the Box at 82 by 43 dp, so each image composable is shown at the same set size.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.main.features.channel.mockData.MyCoursePreviewMockData

// Sample content built from the preview mock data.
internal object MyCourseAssetImageComposables {

    val lambda1: @Composable () -> Unit = {
        Box {
            MyCourseAssetImage(
                modifier = Modifier,
                asset = MyCoursePreviewMockData.practiceAssetMock
            )
        }
    }

    /**
     * The same 82 by 43 dp Box is repeated in the next two lambdas, so change all three together
     * to keep the sizes matching.
     */
    val lambda2: @Composable () -> Unit = {
        Box(modifier = Modifier.width(82.dp).height(43.dp)) {
            AssetItemImage(
                asset = MyCoursePreviewMockData.videoAssetMock
            )
        }
    }

    val lambda3: @Composable () -> Unit = {
        Box(modifier = Modifier.width(82.dp).height(43.dp)) {
            AssetItemImage(
                asset = MyCoursePreviewMockData.practiceAssetMock
            )
        }
    }

    /**
     * TopicItemImage is given the topic mock rather than an asset mock, under the parameter name
     * asset.
     */
    val lambda4: @Composable () -> Unit = {
        Box(modifier = Modifier.width(82.dp).height(43.dp)) {
            TopicItemImage(
                asset = MyCoursePreviewMockData.topicMock
            )
        }
    }

}
