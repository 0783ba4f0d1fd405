/*
 * Display state for one text input; defaults give empty, disabled, unmarked input.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

data class TextInputState(
  val text: String = "",
  val enabled: Boolean = false,
  val clickable: Boolean = false,
  val shouldShowCheckMark: Boolean = false,
  val shouldShowEraseButton: Boolean = false
)
