/*
 * Holds two empty composable lambdas, one taking tab positions, that draw nothing when invoked.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable

internal object ExpertVideosListSingletons {
  
  internal var lambda1: @Composable (List<TabPosition>) -> Unit = {
  }
  
  internal var lambda2: @Composable () -> Unit = {
  }
}
