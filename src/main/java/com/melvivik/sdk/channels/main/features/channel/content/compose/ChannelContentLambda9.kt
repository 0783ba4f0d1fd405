package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * No arguments and no work; each call returns Unit immediately.
 */
@Suppress("FunctionName")
internal fun `lambda$9`() {
    // Intentionally empty default callback.
}
