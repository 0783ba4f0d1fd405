/*
 * Holds three composable lambdas, one per nested object, each drawing a My Course view from fixed
 * preview mock data. The full screen and the content pane both take a view model resolved through
 * Koin plus two action sets of empty callbacks. The loading view takes nothing. The lambdas share
 * no state and can run in any order.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentInGeneralActions
import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentMyCourseSectionActions
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData
import com.melvivik.sdk.channels.main.features.channel.mockData.MyCoursePreviewMockData
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseScreenState
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel
import org.koin.androidx.compose.koinViewModel

// Preview content for the My Course screens, built from mock data with no-op actions.
object ComposableSingletons {
  object MyCourseScreenKt {
    /**
     * Wraps the screen in a Box with a plain Modifier, centered alignment and
     * propagateMinConstraints off, so the screen is centered in whatever space the preview gives.
     */
    internal var lambda_1: @Composable () -> Unit = {
      Box(Modifier, Alignment.Center, false) {
        // As in the content preview below, the view model comes from Koin.
        // Every callback in both action sets is empty, so taps do
        // nothing.
        MyCourseScreen(
          koinViewModel<MyCourseViewModel>(),
          state = ChannelContentPreviewMockData.channelLoadedAsMyCourseState,
          actions = ChannelContentInGeneralActions(
            {},
            {},
            {},
            {},
            {},
            {}
          ),
          sectionActions = ChannelContentMyCourseSectionActions(
            {},
            {},
            {},
            {},
            {},
            {}
          )
        )
      }
    }
  }

  object MyCourseScreenContentKt {
    /**
     * koinViewModel resolves MyCourseViewModel from Koin, so this preview renders only where a
     * Koin graph provides that view model.
     */
    internal var lambda_1: @Composable () -> Unit = {
      MyCourseScreenContent(
        koinViewModel<MyCourseViewModel>(),
        data = ChannelContentPreviewMockData.channelLoadedAsMyCourseState,
        myCourseState = MyCourseScreenState.Content(
          tocData = ChannelContentPreviewMockData.channelLoadedAsPracticeState.data.details,
          channelStatistics = ChannelContentPreviewMockData.mockChannelStatistics,
          myCourseData = listOf(MyCoursePreviewMockData.myCourseSectionMock),
          isVerificationTabSelected = true,
          isLoading = true
        ),
        sectionActions = ChannelContentMyCourseSectionActions(
          {},
          {},
          {},
          {},
          {},
          {}
        ),
        internalActions = ChannelContentInGeneralActions(
          {},
          {},
          {},
          {},
          {},
          {}
        )
      )
    }
  }

  object MyCourseScreenLoadingKt {
    /**
     * Takes no arguments, so this preview needs neither mock data nor a view model.
     */
    internal var lambda_1: @Composable () -> Unit = {
      MyCourseScreenLoading()
    }
  }
}
