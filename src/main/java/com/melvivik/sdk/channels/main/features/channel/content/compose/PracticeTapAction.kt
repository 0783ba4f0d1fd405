/*
 * One-argument callback that ignores the HtmlSpannableContent it receives and calls
 * onPracticeClick with its captured asset, like PracticeClickAction with a parameter.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.channel.common.internal.HtmlSpannableContent

internal class PracticeTapAction(
  private val onPracticeClick: (ChannelAsset) -> Unit,
  private val asset: ChannelAsset,
) : Function1<HtmlSpannableContent, Unit> {
  override operator fun invoke(it: HtmlSpannableContent) {
    onPracticeClick(asset)
  }
}
