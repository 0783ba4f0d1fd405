package com.melvivik.sdk.channels.main.features.channel.content.internal

/**
 * Log tag, set to the view model's class name.
 */
private const val TAG = "ChannelContentViewModel"
