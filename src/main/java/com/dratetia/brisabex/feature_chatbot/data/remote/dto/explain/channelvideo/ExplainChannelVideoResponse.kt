/*
 * Maps ExplainChannelVideoDto to ChannelVideoAsset, passing the same Assets object along
 * unchanged.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo

fun ExplainChannelVideoDto.toExplainChannelVideo(): ChannelVideoAsset{
    return ChannelVideoAsset(
        assets = assets
    )
}
