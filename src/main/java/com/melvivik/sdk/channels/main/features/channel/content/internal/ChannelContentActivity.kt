package com.melvivik.sdk.channels.main.features.channel.content.internal

/**
 * Private log tag, visible only within this file.
 */
private const val TAG = "ChannelContentActivity"
