package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Takes no input and produces no side effects or return value.
 */
@Suppress("FunctionName")
internal fun `lambda$27`() {
    // Intentionally empty default callback.
}
