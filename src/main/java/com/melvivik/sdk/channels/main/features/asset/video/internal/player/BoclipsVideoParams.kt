/*
 * Wraps Boclips asset params and narrows assetParams to the Boclips type, so the Boclips player
 * can read its url.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBoclipsVideoAssetParams

internal class BoclipsVideoParams(
    override val assetParams: ChannelBoclipsVideoAssetParams
) : VideoPlayerChannelsVideoParams(
    assetParams
)
