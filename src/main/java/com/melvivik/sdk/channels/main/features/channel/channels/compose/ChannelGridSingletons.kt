/*
 * Holds four reusable composable bodies that each pad a Box by the caller's PaddingValues and draw
 * ChannelGrid with the same fixed inputs. Those inputs are a FilteredCourses state built from the
 * shared coursePojos list and courseButtonState, one hard-coded practice Activation, a constant
 * HomeWidgetMetricsProvider and three callbacks that do nothing. Each call builds a fresh state
 * object and metrics object, so nothing is carried from one call to the next. Only the first body
 * splits the course list into twoCourses and restCourses; the other three pass the list whole and
 * are otherwise the same.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.base.providers.config.HomeWidgetMetricsProvider
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsScreenState

/**
 * Each property is a var, so code in the module can swap in another body, and later reads of that
 * property get the new one.
 */
internal object ChannelGridSingletons {
  
  /**
   * Applying paddingValues on the outer Box, not on the grid, insets the whole grid by exactly the
   * caller's padding.
   */
  internal var lambda1: @Composable (PaddingValues) -> Unit = { paddingValues: PaddingValues ->
    Box(Modifier.padding(paddingValues)) {
      // twoCourses is the first two items of coursePojos and restCourses is the rest. With five
      // courses they hold items 0–1 and 2–4. With one course, twoCourses holds it and restCourses
      // is empty, because take and drop do not throw when the list is shorter than the count.
      ChannelGrid(
        Modifier,
        true,
        ChannelsScreenState.ChannelsScreenDataState.FilteredCourses(contentSource = ChannelContentSource.HIGH_EDUCATION, data = coursePojos, twoCourses = coursePojos.take(2), restCourses = coursePojos.drop(2), isMockData = false, courseCardsButtonState = courseButtonState, activation = Activation(activationId = "1", courseName = "General Chemistry", enterpriseId = "2", startDate = "", contentTitle = "PRACTICE PROBLEM #2", learningObjectiveDescription = "What is atom?", remainingPracticeVideoCount = 20, assignedVideoCount = 3, channelType = ChannelType.HYBRID, activationType = ActivationType.PRACTICE)),
        object : HomeWidgetMetricsProvider {
          
          // Phone and tablet heights differ by 40 dp: 208 here against 248 from
          // getDefaultTabletHeight.
          override fun getDefaultHeight(): Dp {
            return 208.dp
          }
          
          override fun getGridLeftAndRightSpacing(): Dp {
            return 20.dp
          }
          
          override fun getCardsSideMargin(): Dp {
            return 16.dp
          }
          
          override fun getDefaultTabletHeight(): Dp {
            return 248.dp
          }
          
          override fun getGridCardsSpacing(): Dp {
            return 16.dp
          }
          
          // Cards sit 4 dp apart, a quarter of the 16 dp grid card spacing returned just above.
          override fun getCardsSpacing(): Dp {
            return 4.dp
          }
          
          // This height is negative, unlike every other size in this provider, and nothing here
          // changes it before it is passed on.
          override fun getExpectedHeight(): Dp {
            return -1.dp
          }
        },
        {
          // The first callback takes a CoursePojo and an Int and discards both. It and the two
          // no-argument lambdas after it are empty, so any event ChannelGrid reports through them
          // has no effect.
          _: CoursePojo,
          _: Int,
        ->
          
        },
        {
          
        },
        {
          
        },
      )
    }
  }
  
  /**
   * Unlike lambda1, this body leaves twoCourses and restCourses to the FilteredCourses defaults;
   * in every other input it matches lambda1.
   */
  internal var lambda2: @Composable (PaddingValues) -> Unit = { paddingValues: PaddingValues ->
    Box(Modifier.padding(paddingValues)) {
      ChannelGrid(
        Modifier,
        true,
        ChannelsScreenState.ChannelsScreenDataState.FilteredCourses(contentSource = ChannelContentSource.HIGH_EDUCATION, data = coursePojos, isMockData = false, courseCardsButtonState = courseButtonState, activation = Activation(activationId = "1", courseName = "General Chemistry", enterpriseId = "2", startDate = "", contentTitle = "PRACTICE PROBLEM #2", learningObjectiveDescription = "What is atom?", remainingPracticeVideoCount = 20, assignedVideoCount = 3, channelType = ChannelType.HYBRID, activationType = ActivationType.PRACTICE)),
        object : HomeWidgetMetricsProvider {
          
          override fun getDefaultHeight(): Dp {
            return 208.dp
          }
          
          override fun getGridLeftAndRightSpacing(): Dp {
            return 20.dp
          }
          
          override fun getCardsSideMargin(): Dp {
            return 16.dp
          }
          
          override fun getDefaultTabletHeight(): Dp {
            return 248.dp
          }
          
          override fun getGridCardsSpacing(): Dp {
            return 16.dp
          }
          
          override fun getCardsSpacing(): Dp {
            return 4.dp
          }
          
          override fun getExpectedHeight(): Dp {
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
        {
          
        },
      )
    }
  }
  
  /**
   * Same inputs as lambda2. Each body builds its own state, provider and callbacks, so editing one
   * of lambda2, lambda3 or lambda4 leaves the others unchanged.
   */
  internal var lambda3: @Composable (PaddingValues) -> Unit = { paddingValues: PaddingValues ->
    Box(Modifier.padding(paddingValues)) {
      ChannelGrid(
        Modifier,
        true,
        ChannelsScreenState.ChannelsScreenDataState.FilteredCourses(contentSource = ChannelContentSource.HIGH_EDUCATION, data = coursePojos, isMockData = false, courseCardsButtonState = courseButtonState, activation = Activation(activationId = "1", courseName = "General Chemistry", enterpriseId = "2", startDate = "", contentTitle = "PRACTICE PROBLEM #2", learningObjectiveDescription = "What is atom?", remainingPracticeVideoCount = 20, assignedVideoCount = 3, channelType = ChannelType.HYBRID, activationType = ActivationType.PRACTICE)),
        object : HomeWidgetMetricsProvider {
          
          override fun getDefaultHeight(): Dp {
            return 208.dp
          }
          
          override fun getGridLeftAndRightSpacing(): Dp {
            return 20.dp
          }
          
          override fun getCardsSideMargin(): Dp {
            return 16.dp
          }
          
          override fun getDefaultTabletHeight(): Dp {
            return 248.dp
          }
          
          override fun getGridCardsSpacing(): Dp {
            return 16.dp
          }
          
          override fun getCardsSpacing(): Dp {
            return 4.dp
          }
          
          override fun getExpectedHeight(): Dp {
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
        {
          
        },
      )
    }
  }
  
  /**
   * The Activation here, as in all four bodies, reports 20 remaining practice videos and 3
   * assigned, with the HYBRID channel type and the PRACTICE activation type.
   */
  internal var lambda4: @Composable (PaddingValues) -> Unit = { paddingValues: PaddingValues ->
    Box(Modifier.padding(paddingValues)) {
      ChannelGrid(
        Modifier,
        true,
        ChannelsScreenState.ChannelsScreenDataState.FilteredCourses(contentSource = ChannelContentSource.HIGH_EDUCATION, data = coursePojos, isMockData = false, courseCardsButtonState = courseButtonState, activation = Activation(activationId = "1", courseName = "General Chemistry", enterpriseId = "2", startDate = "", contentTitle = "PRACTICE PROBLEM #2", learningObjectiveDescription = "What is atom?", remainingPracticeVideoCount = 20, assignedVideoCount = 3, channelType = ChannelType.HYBRID, activationType = ActivationType.PRACTICE)),
        object : HomeWidgetMetricsProvider {
          
          override fun getDefaultHeight(): Dp {
            return 208.dp
          }
          
          override fun getGridLeftAndRightSpacing(): Dp {
            return 20.dp
          }
          
          override fun getCardsSideMargin(): Dp {
            return 16.dp
          }
          
          override fun getDefaultTabletHeight(): Dp {
            return 248.dp
          }
          
          override fun getGridCardsSpacing(): Dp {
            return 16.dp
          }
          
          override fun getCardsSpacing(): Dp {
            return 4.dp
          }
          
          override fun getExpectedHeight(): Dp {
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
        {
          
        },
      )
    }
  }
}
