/*
 * Zero-argument callback that passes its captured asset to onPracticeClick on every invocation,
 * fitting parameterless click handlers.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

internal class PracticeClickAction(
  private val onPracticeClick: (ChannelAsset) -> Unit,
  private val asset: ChannelAsset,
) : Function0<Unit> {
  override operator fun invoke() {
    onPracticeClick(asset)
  }
}
