/*
 * Holds the two full-screen flags ChannelsScreen passes to ChannelsScreenContent.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.compose

internal data class FullScreenConfig(val isEnabled: Boolean, val isSeparatedByCreation: Boolean)
