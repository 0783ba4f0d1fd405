/*
 * A singleton callback taking a MyCourseItem that discards the item and has no effect.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem

internal object ChannelContentScreenLambda1_16 : Function1<MyCourseItem, Unit> {
  public override fun invoke(it: MyCourseItem) {
  }
}
