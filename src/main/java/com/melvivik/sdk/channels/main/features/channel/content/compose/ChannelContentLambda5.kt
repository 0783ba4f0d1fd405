package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Does nothing on each call; callers get Unit back immediately.
 */
@Suppress("FunctionName")
internal fun `lambda$5`() {
    // Intentionally empty default callback.
}
