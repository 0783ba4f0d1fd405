/*
 * Holds one composable lambda that shows MyCourseSectionHeader inside an unsized Box, using fixed
 * literal header and title strings.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable

// Sample content for the section header.
internal object MyCourseSectionHeaderComposables {

    val lambda1: @Composable () -> Unit = {
        Box {
            MyCourseSectionHeader(
                header = "Start learning:",
                title = "1. Problem Solving Basics"
            )
        }
    }

}
