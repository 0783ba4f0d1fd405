/*
 * Input-field value; defaults give empty text and an enabled button.
 */
package com.melvivik.sdk.channels.main.features.comments.state

data class InputFieldState(
    val value: String = "",
    val isButtonEnabled: Boolean = true,
)
