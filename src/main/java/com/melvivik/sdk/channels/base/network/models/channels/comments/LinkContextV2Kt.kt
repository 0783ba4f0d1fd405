/*
 * Defines the log tag that getHighlights uses for its messages.
 */
@file:JvmName("LinkContextV2Kt")

package com.melvivik.sdk.channels.base.network.models.channels.comments

const val TAG = "V2 Highlights"
