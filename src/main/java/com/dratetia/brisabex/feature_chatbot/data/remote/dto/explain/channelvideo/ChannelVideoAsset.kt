/*
 * Wraps an Assets page that may be absent and then stays null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo

data class ChannelVideoAsset(
    val assets: Assets?=null
)
