/*
 * Link color as an ARGB Long literal, and link text size in dp.
 */
@file:JvmName("StaticURLSpanKt")

package com.melvivik.sdk.channels.main.helpers

internal const val LINK_COLOR = 0xff0066ff
internal const val LINK_TEXT_SIZE_DP = 15
