/*
 * Two-state caption setting, with no value besides on and off.
 */
package com.melvivik.sdk.channels.base.models.channels

enum class CaptionsMode { ON, OFF }
