/*
 * Picks which practice screen a channel opens on and hosts both screens in one navigation graph.
 * The channel type sets the start route, and each route draws its screen with a view model the
 * caller passes in, so both view models exist before any navigation happens.
 */
package com.melvivik.sdk.channels.main.features.asset.practice

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.examprep.compose.ExamPrepPracticeAssetScreen
import com.melvivik.sdk.channels.main.features.asset.practice.compose.ChannelPracticeAssetScreen
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetViewModel

@Composable
internal fun PracticeAssetNavHost(
    channelType: ChannelType,
    channelPracticeAssetViewModel: ChannelPracticeAssetViewModel,
    examPrepPracticeAssetViewModel: ExamPrepPracticeAssetViewModel
) {

    // Only PRACTICE channels start on the exam-prep screen, and every other channel type starts on
    // Explore.
    val startDestination = when (channelType) {
        ChannelType.PRACTICE -> PracticeScreen.ExamPrep.route
        else -> PracticeScreen.Explore.route
    }
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives them.
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = startDestination) {
        composable(route = PracticeScreen.Explore.route) {
            ChannelPracticeAssetScreen(channelPracticeAssetViewModel)
        }
        composable(route = PracticeScreen.ExamPrep.route) {
            ExamPrepPracticeAssetScreen(examPrepPracticeAssetViewModel)
        }
    }
}
