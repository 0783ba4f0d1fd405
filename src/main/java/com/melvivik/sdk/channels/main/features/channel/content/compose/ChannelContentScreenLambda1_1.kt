/*
 * A stateless singleton callback that takes nothing and does nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

internal object ChannelContentScreenLambda1_1 : Function0<Unit> {
  public override fun invoke() {
  }
}
