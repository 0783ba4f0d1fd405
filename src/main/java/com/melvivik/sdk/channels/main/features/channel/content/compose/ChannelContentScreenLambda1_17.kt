/*
 * A singleton callback for a ChannelContentAlertDialogState that ignores the state; being an
 * object, one instance exists, so using it allocates nothing new.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentAlertDialogState

internal object ChannelContentScreenLambda1_17 : Function1<ChannelContentAlertDialogState, Unit> {
  public override fun invoke(it: ChannelContentAlertDialogState) {
  }
}
