package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Internal and parameterless; only FunctionName is suppressed since nothing is ignored.
 */
@Suppress("FunctionName")
internal fun `lambda$4`() {
    // Intentionally empty default callback.
}
