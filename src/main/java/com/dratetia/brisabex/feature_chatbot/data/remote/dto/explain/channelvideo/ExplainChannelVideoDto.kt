/*
 * Holds an Assets page that, unlike ChannelVideoAsset's, can never be null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo

data class ExplainChannelVideoDto(
    val assets: Assets
)
