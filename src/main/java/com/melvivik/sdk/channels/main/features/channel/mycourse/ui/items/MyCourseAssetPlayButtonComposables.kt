/*
 * Holds two composable lambdas. One draws a bare Box filled with the theme's transparent
 * play-button background color, and the other calls AssetPlayButton with a plain Modifier.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors

// Sample content for the asset play button.
internal object MyCourseAssetPlayButtonComposables {

    /**
     * With no size modifier and no children, this Box gets its size only from the minimum
     * constraints of wherever it is placed.
     */
    val lambda1: @Composable () -> Unit = {
        Box(
            modifier = Modifier.background(
                pearsonChannelsColors.brandTransparentPlayButtonBackground
            )
        )
    }

    val lambda2: @Composable () -> Unit = {
        AssetPlayButton(
            modifier = Modifier
        )
    }

}
