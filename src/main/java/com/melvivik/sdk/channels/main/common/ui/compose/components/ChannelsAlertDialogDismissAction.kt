package com.melvivik.sdk.channels.main.common.ui.compose.components

/**
 * Single shared no-op instance, so every use passes the same dismiss callback.
 */
internal object ChannelsAlertDialogDismissAction : () -> Unit {
  override fun invoke() {
    // Dismissing does nothing here.
  }
}
