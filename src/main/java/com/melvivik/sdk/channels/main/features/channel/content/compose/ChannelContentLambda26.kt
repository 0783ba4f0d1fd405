package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Internal visibility limits callers to this module; the body does nothing.
 */
@Suppress("FunctionName")
internal fun `lambda$26`() {
    // Intentionally empty default callback.
}
