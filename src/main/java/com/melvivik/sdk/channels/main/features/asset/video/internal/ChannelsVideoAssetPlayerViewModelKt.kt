/*
 * Holds the log tag shared by the video asset player view model code.
 */
@file:JvmName("ChannelsVideoAssetPlayerViewModelKt")

package com.melvivik.sdk.channels.main.features.asset.video.internal

const val TAG = "VideoPlayerViewModel"
