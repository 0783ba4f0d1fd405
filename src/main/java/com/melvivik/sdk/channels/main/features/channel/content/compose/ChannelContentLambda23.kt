package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Returns Unit immediately; calling it any number of times changes nothing.
 */
@Suppress("FunctionName")
internal fun `lambda$23`() {
    // Intentionally empty default callback.
}
