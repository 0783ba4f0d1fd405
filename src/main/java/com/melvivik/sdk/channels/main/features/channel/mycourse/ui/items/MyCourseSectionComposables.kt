/*
 * Holds one composable lambda that wraps MyCourseSection in a Box with no modifier and feeds it
 * the mock section.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.main.features.channel.mockData.MyCoursePreviewMockData

// Sample content built from the preview mock data.
internal object MyCourseSectionComposables {

    val lambda1: @Composable () -> Unit = {
        Box {
            // Because onAssetClicked is a no-op, tapping an asset here has no effect.
            MyCourseSection(
                section = MyCoursePreviewMockData.myCourseSectionMock,
                onAssetClicked = {}
            )
        }
    }

}
