/*
 * Singleton callback that receives a ChannelType and discards it. Being private, it can only be
 * referenced from this file.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

private object ChannelContentExploreSectionPreviewTypeNoOp : (ChannelType) -> Unit {
    override fun invoke(type: ChannelType) {}
}
