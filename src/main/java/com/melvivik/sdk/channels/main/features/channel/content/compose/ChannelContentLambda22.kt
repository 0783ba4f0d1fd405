package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * No parameters, so only FunctionName needs suppressing for this name.
 */
@Suppress("FunctionName")
internal fun `lambda$22`() {
    // Intentionally empty default callback.
}
