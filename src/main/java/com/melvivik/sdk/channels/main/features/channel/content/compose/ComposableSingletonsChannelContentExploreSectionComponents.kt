/*
 * Keeps one composable lambda, built once, that shows the explore screen's loading state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.runtime.Composable

object ComposableSingletonsChannelContentExploreSectionComponentsKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    ExploreScreenLoading()
  }
}
