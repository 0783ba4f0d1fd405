package com.melvivik.sdk.channels.main.features.channel.search.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchViewModel

internal object ComposableSingletonsNativeSearchScreenKt {
  /** Search screen backed by the view model of the current ViewModelStoreOwner. */
  @JvmField
  internal var lambda1: @Composable () -> Unit = {
    val viewModel = viewModel<NativeSearchViewModel>()
    NativeSearchScreen(viewModel = viewModel)
  }
}
