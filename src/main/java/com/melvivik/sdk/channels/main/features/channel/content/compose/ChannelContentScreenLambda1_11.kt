/*
 * Shared no-op callback: the Boolean it receives is discarded without effect.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

internal object ChannelContentScreenLambda1_11 : Function1<Boolean, Unit> {
  public override fun invoke(it: Boolean) {
  }
}
