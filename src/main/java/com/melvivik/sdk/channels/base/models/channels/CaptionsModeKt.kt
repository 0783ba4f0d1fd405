/*
 * Parses caption mode text into CaptionsMode.
 */
@file:JvmName("CaptionsModeKt")

package com.melvivik.sdk.channels.base.models.channels

/**
 * Matching is case-sensitive, so "on" or any unknown text yields OFF.
 */
internal fun String.mode() = when (this) {
    "ON" -> CaptionsMode.ON
    "OFF" -> CaptionsMode.OFF
    else -> CaptionsMode.OFF
}
