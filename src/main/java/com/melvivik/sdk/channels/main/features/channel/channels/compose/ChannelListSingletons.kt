/*
 * Provides one composable body that draws ChannelList at full width inside a 200 dp tall Box. Its
 * inputs are a FilteredCourses state holding only mockCourseLongName, a constant
 * HomeWidgetMetricsProvider written with property getters, and two callbacks that do nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseLongName

internal object ChannelListSingletons {
  
  internal var lambda1: @Composable () -> Unit = {
    Box(Modifier.height(200.dp)) {
      // addButtonsState is keyed by course name, so the single course maps to CourseState.ADDED;
      // the map has no entry for any other name.
      ChannelList(
        Modifier.fillMaxWidth(),
        ChannelsScreenState.ChannelsScreenDataState.FilteredCourses(channelSection = ChannelContentSource.HIGH_EDUCATION, courses = listOf(mockCourseLongName), addButtonsState = mapOf(mockCourseLongName.courseName to CoursePermissionInfoRepository.CourseState.ADDED)),
        object : HomeWidgetMetricsProvider {
          
          // defaultHeight is 300 dp, taller than the 200 dp Box around the list, so the Box limits
          // the list to at most 200 dp.
          override val defaultHeight: Dp get() {
            return 300.dp
          }
          
          override val gridLeftAndRightSpacing: Dp get() {
            return 20.dp
          }
          
          override val cardsSideMargin: Dp get() {
            return 16.dp
          }
          
          override val defaultTabletHeight: Dp get() {
            return 248.dp
          }
          
          // Grid card spacing here is 4 dp, equal to cardsSpacing, while the grid bodies use 16
          // dp.
          override val gridCardsSpacing: Dp get() {
            return 4.dp
          }
          
          override val cardsSpacing: Dp get() {
            return 4.dp
          }
          
          override val expectedHeight: Dp get() {
            return -1.dp
          }
        },
        {
          _: CoursePojo,
          _: Int,
        ->
          
        },
        {
          
        },
      )
    }
  }
}
