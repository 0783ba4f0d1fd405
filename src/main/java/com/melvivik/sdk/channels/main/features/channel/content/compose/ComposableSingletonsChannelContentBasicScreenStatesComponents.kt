/*
 * Stores four composable lambdas as fields of a singleton object, so each lambda instance is built
 * once and reused. They draw an empty-assets item, a loading-failed view, a loading indicator and
 * a full-screen empty state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

object ComposableSingletonsChannelContentBasicScreenStatesComponentsKt {
  /**
   * Runs inside a lazy list item, offsetting the empty item 1 dp from the top.
   */
  internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
    GenerateAssetsEmptyItem(Modifier.padding(top = 1.dp))
  }


  /**
   * Passes a bare Throwable and an empty callback, so the failed view carries no real error or
   * action.
   */
  internal val `lambda-2`: @Composable () -> Unit = {
    ChannelContentLoadingFailed(
      ChannelContentScreenState.LoadingChannelContentFailedState(Throwable()),
      {}
    )
  }


  internal val `lambda-3`: @Composable () -> Unit = {
    ChannelContentLoading()
  }


  /**
   * Fills all available space with the theme background first, unlike lambda-1, which adds only
   * top padding.
   */
  internal val `lambda-4`: @Composable () -> Unit = {
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(getPearsonChannelsColors().background)
    ) {
      GenerateAssetsEmptyItem()
    }
  }
}
