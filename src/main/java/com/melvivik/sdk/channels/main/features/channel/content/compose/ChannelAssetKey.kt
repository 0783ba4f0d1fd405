/*
 * Key function for an indexed asset list: ignores the index and returns the asset's id.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

internal object ChannelAssetKey : Function2<Int, ChannelAsset, Any?> {
  override operator fun invoke(index: Int, asset: ChannelAsset): Any = asset.id
}
