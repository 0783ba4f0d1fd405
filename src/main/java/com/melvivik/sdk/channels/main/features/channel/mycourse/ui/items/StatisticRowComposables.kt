package com.melvivik.sdk.channels.main.features.channel.mycourse.ui.items

import androidx.compose.runtime.Composable

// Sample content for the statistics row and a single statistic item.
object StatisticRowComposables {
    /**
     * StatisticsRow is called with no arguments.
     */
    val lambda1: @Composable () -> Unit = {
        StatisticsRow()
    }
    val lambda2: @Composable () -> Unit = {
        StatisticItem(label = "Videos", value = "10300")
    }
}
